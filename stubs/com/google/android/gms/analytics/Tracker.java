package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics SDK's Tracker. The real one sends screen views to an outside
 * server that these machines must not reach; this one only logs what it is given.
 */
public class Tracker {

    private static final String LOG_TAG = "Tracker";
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.d(LOG_TAG, screenName + " " + hit);
    }
}
