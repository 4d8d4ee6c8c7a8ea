package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Mixpanel SDK. The real one sends events to an outside server that these
 * machines must not reach; this one keeps the tracked events and logs them on flush.
 */
public class MixpanelAPI {

    private static final String LOG_TAG = "MixpanelAPI";
    private final String token;
    private final List<String> events = new ArrayList<>();

    private MixpanelAPI(String token) {
        this.token = token;
    }

    public static MixpanelAPI getInstance(Context context, String token) {
        return new MixpanelAPI(token);
    }

    public void track(String eventName) {
        events.add(eventName);
    }

    public void flush() {
        Log.d(LOG_TAG, token + " " + events);
        events.clear();
    }
}
