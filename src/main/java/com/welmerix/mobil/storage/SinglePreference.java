/*
 * Keeps user profiles in one preferences file as Base64 text of Java-serialized objects, keyed by
 * a prefix plus the UserType name, for example "user_v2_MAIL". The typed accessors go through read
 * and write, which do the encoding. A missing key or unreadable bytes give null, while a failed
 * serialization throws. The level, the feedback counters and the enabled flag are stored as plain
 * values in the same file.
 */
package com.welmerix.mobil.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.welmerix.mobil.application.App;
import com.welmerix.mobil.util.model.RegisteredUser;
import com.welmerix.mobil.util.model.RegisteredUserV2;
import com.welmerix.mobil.util.model.UserLevel;
import com.welmerix.mobil.util.model.UserType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The stored user profiles, one a user type, Java-serialized into the app's preferences, and the
 * few values kept beside them.
 */
public class SinglePreference {

    private static final String LOG_TAG = "SinglePreference";
    private static final String PREFS_NAME = "single_preference";
    /**
     * An eager singleton; prefs() looks up the file on every call, so the instance itself holds no
     * state.
     */
    private static final SinglePreference instance = new SinglePreference();

    public static SinglePreference getInstance() {
        return instance;
    }

    /** Every user type is kept in the same file, under a key of its own. */
    public static SinglePreference getInstance(UserType userType) {
        return instance;
    }

    private SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public RegisteredUserV2 readObjectV2(UserType userType) {
        // The cast throws ClassCastException if the key holds a different serialized type.
        return (RegisteredUserV2) read("user_v2_" + userType.name());
    }

    public void writeObjectV2(UserType userType, RegisteredUserV2 user) {
        // Replaces any earlier profile stored for that type.
        write("user_v2_" + userType.name(), user);
    }

    /** The profile as older versions of the app stored it. */
    public RegisteredUser readObject(UserType userType) {
        // Stored under "user_" rather than "user_v2_", so the two profile versions never overwrite
        // each other.
        return (RegisteredUser) read("user_" + userType.name());
    }

    public void writeUserLevel(UserLevel userLevel) {
        // Stored as the enum name, for example "ADVANCED", which UserLevel.valueOf turns back into
        // the constant.
        prefs().edit().putString("user_level", userLevel.name()).apply();
    }

    public void writeFeedBack(String feedback, int launchCount, int askCount, String rated) {
        prefs().edit().putString("feedback", feedback).putInt("feedback_launch_count", launchCount)
                .putInt("feedback_ask_count", askCount).putString("feedback_rated", rated).apply();
    }

    public void setSinglePreferenceEnabled(boolean enabled) {
        prefs().edit().putBoolean("enabled", enabled).apply();
    }

    private Object read(String key) {
        String stored = prefs().getString(key, null);
        // An absent key means nothing was written, so null is returned without logging.
        if (stored == null) {
            return null;
        }
        // A stored class that has since changed incompatibly surfaces as an IOException
        // (InvalidClassException), which is logged and reported as null.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.DEFAULT)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Log.e(LOG_TAG, "Stored " + key + " cannot be read.", e);
            return null;
        }
    }

    private void write(String key, Serializable value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            // Unlike reading, a failed write is fatal. A non-serializable object inside value
            // raises NotSerializableException, which is rethrown unchecked, and nothing is stored.
            throw new IllegalStateException("Cannot serialize " + key, e);
        }
        // Runs only after the stream has closed, so the byte array is complete.
        prefs().edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply();
    }
}
