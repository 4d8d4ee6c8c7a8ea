package com.welmerix.mobil.util.model;

/**
 * How the user signed in; UNDEFINED is the user who did not.
 */
public enum UserType {
    UNDEFINED("undefined"),
    FACEBOOK("facebook"),
    MAIL("mail"),
    TWITTER("twitter");

    private final String val;

    UserType(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
