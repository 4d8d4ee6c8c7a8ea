/*
 * Holds, for each language, a words-version string and a checked flag in one preferences file. The
 * unsuffixed keys belong to the default language, and the "_az" and "_ar" keys to the other two.
 * Each version reads as "" until it is written, and this class only ever sets a checked flag to
 * true.
 */
package com.welmerix.mobil.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.welmerix.mobil.application.App;

/**
 * The words version the database holds for each language (the default one is Turkish), and
 * whether it was checked against the server.
 */
public class VersionPreferences {

    private static final String PREFS_NAME = "version_preferences";
    private static final VersionPreferences instance = new VersionPreferences();

    public static VersionPreferences getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String readVersion() {
        // Returns "", never null, until writeVersion has run.
        return prefs().getString("version", "");
    }

    public String readVersionAZ() {
        // Same rule as readVersion, under the Azerbaijani key.
        return prefs().getString("version_az", "");
    }

    public String readVersionAR() {
        return prefs().getString("version_ar", "");
    }

    public void writeVersion(String version) {
        prefs().edit().putString("version", version).apply();
    }

    public void writeVersionAZ(String version) {
        prefs().edit().putString("version_az", version).apply();
    }

    public void writeVersionAR(String version) {
        prefs().edit().putString("version_ar", version).apply();
    }

    public void setCheckedVersion() {
        // This class sets the flag and never clears or reads it.
        prefs().edit().putBoolean("checked", true).apply();
    }

    public void setCheckedVersionAZ() {
        prefs().edit().putBoolean("checked_az", true).apply();
    }

    public void setCheckedVersionAR() {
        prefs().edit().putBoolean("checked_ar", true).apply();
    }
}
