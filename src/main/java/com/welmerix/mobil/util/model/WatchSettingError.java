package com.welmerix.mobil.util.model;

/**
 * Remembers the last switch a settings request was made for and its direction, so that a failed
 * request can set that switch back. Asking with NONE keeps the switch remembered.
 */
public class WatchSettingError {

    private static final WatchSettingError instance = new WatchSettingError();
    private WatchSettingView view = WatchSettingView.NONE;
    private boolean isOpening;

    public static WatchSettingError getInstance(WatchSettingView view) {
        if (view != WatchSettingView.NONE) {
            instance.view = view;
        }
        return instance;
    }

    public void setIsOpening(boolean isOpening) {
        this.isOpening = isOpening;
    }

    public boolean isOpening() {
        return isOpening;
    }

    /** 1 email, 2 mobile, 3 audio, 0 none. */
    public int getCode() {
        switch (view) {
            case EMAIL_SWITCH:
                return 1;
            case MOBILE_SWITCH:
                return 2;
            case AUDIO_SWITCH:
                return 3;
            default:
                return 0;
        }
    }
}
