package com.welmerix.mobil.application;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The application: gives the classes that have no context of their own (preferences, links,
 * NotifyUtil) the running application, and the screens their analytics tracker.
 */
public class App extends Application {

    private static App instance;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
