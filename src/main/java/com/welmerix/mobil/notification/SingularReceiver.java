package com.welmerix.mobil.notification;

import android.content.Intent;

/**
 * Action strings must match those used when scheduling alarms. NOTIFICATION_TAG has the same value
 * as SingularAlarmReceiver's own. The first two constants alias system time-change actions.
 */
public class SingularReceiver {

    /*
    *
    * Bu sınıf bütün bildirim tag'lerini ve diğer ihtiyaçları temsil eder.
    * This class is about represents every notification tags and any else need.
    *
    */

    public static final String USER_CHANGE_CLOCK = Intent.ACTION_TIME_CHANGED; //"android.intent.action.TIME_SET"
    public static final String USER_TIME_ZONE_CHANGE = Intent.ACTION_TIMEZONE_CHANGED; //"android.intent.action.TIMEZONE_CHANGED"
    public static final String VOICE_ACTION = "com.welmerix.mobil_ar.VOICE";
    public static final String WELCOME_NOTIFICATION = "com.welmerix.mobil_ar.WELCOME_NOTIFICATION";
    public static final String DISPLAY_NOTIFICATION = "com.welmerix.mobil_ar.DISPLAY_NOTIFICATION";
    public static final String DISPLAY_ALL_NOTIFICATION = "com.welmerix.mobil_ar.DISPLAY_ALL_NOTIFICATION";
    public static final String DISPLAY_SILENT_NOTIFICATION = "com.welmerix.mobil_ar.DISPLAY_SILENT_NOTIFICATION";
    public static final String NOTIFICATION_TAG = "wordly_notify";

}
