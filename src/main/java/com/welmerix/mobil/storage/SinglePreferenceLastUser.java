/*
 * Stores the last signed-in UserType by its enum name in a preferences file of its own, next to an
 * enabled flag that defaults to false. Writing the type does not set the flag, so callers set
 * both, as TestSupport.writeUser does.
 */
package com.welmerix.mobil.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.welmerix.mobil.application.App;
import com.welmerix.mobil.util.model.UserType;

/**
 * Which user type signed in last, and whether that is known.
 */
public class SinglePreferenceLastUser {

    private static final String PREFS_NAME = "single_preference_last_user";
    private static final SinglePreferenceLastUser instance = new SinglePreferenceLastUser();

    public static SinglePreferenceLastUser getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The type's name, UNDEFINED when none was written. */
    public String read() {
        return prefs().getString("last_user", UserType.UNDEFINED.name());
    }

    public UserType readType() {
        // valueOf throws IllegalArgumentException for a stored name that no longer matches a
        // constant; an absent key gives UNDEFINED.
        return UserType.valueOf(read());
    }

    public void write(UserType userType) {
        // Stores name() rather than getVal(), which is what valueOf in readType needs.
        prefs().edit().putString("last_user", userType.name()).apply();
    }

    public boolean isLastUserEnabled() {
        return prefs().getBoolean("enabled", false);
    }

    public void setSinglePreferenceLastUserEnabled(boolean enabled) {
        prefs().edit().putBoolean("enabled", enabled).apply();
    }
}
