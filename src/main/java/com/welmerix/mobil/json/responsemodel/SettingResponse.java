package com.welmerix.mobil.json.responsemodel;

/**
 * The server's answer to a settings change: a message for the user, the app's newest version
 * code and the words version of each language (databaseVersion is Turkish).
 */
public class SettingResponse {

    private String message;
    private String versionCode;
    private String databaseVersion;
    private String dbVersionAZ;
    private String dbVersionAR;

    public String getMessage() {
        return message;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getDatabaseVersion() {
        return databaseVersion;
    }

    public String getDbVersionAZ() {
        return dbVersionAZ;
    }

    public String getDbVersionAR() {
        return dbVersionAR;
    }
}
