package com.welmerix.mobil.util.model;

/**
 * The settings switch a request was made for; NONE names none.
 */
public enum WatchSettingView {
    EMAIL_SWITCH,
    MOBILE_SWITCH,
    AUDIO_SWITCH,
    NONE
}
