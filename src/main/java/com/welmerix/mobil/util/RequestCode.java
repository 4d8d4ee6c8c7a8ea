package com.welmerix.mobil.util;

/**
 * The request codes of the screens SettingActivity starts for a result.
 */
public enum RequestCode {
    SELECT_LEVEL(101),
    FREQUENCY_LIST(102);

    private final int code;

    RequestCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
