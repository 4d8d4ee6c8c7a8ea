/*
 * Records in its own preferences file that notifications have run before. This class only ever
 * sets the flag to true and never reads it back.
 */
package com.welmerix.mobil.storage;

import android.content.Context;

import com.welmerix.mobil.application.App;

/**
 * Whether the notification schedule was ever set up.
 */
public class NotificationPreference {

    private static final NotificationPreference instance = new NotificationPreference();

    public static NotificationPreference getInstance() {
        return instance;
    }

    /**
     * apply() writes asynchronously, so the call returns before the value reaches disk.
     */
    public void setNotificationRunBeforeEnabled() {
        App.getInstance().getSharedPreferences("notification_preference", Context.MODE_PRIVATE)
                .edit().putBoolean("run_before", true).apply();
    }
}
