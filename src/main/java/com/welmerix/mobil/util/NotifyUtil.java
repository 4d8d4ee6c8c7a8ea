/*
 * Schedules the app's notification alarms through AlarmManager, each as a broadcast PendingIntent
 * aimed at SingularAlarmReceiver and tagged with CATEGORY_APP_MESSAGING. The welcome alarm uses
 * its own action. Every other method builds the same DISPLAY_ALL_NOTIFICATION intent with the same
 * request code, so they all address one pending alarm: scheduling through any of them replaces the
 * alarm set by another, and notificationCancel removes it. The shared singleton holds the
 * application context, which creates every PendingIntent and fetches the AlarmManager; the Context
 * arguments only name the receiver component.
 */
package com.welmerix.mobil.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.welmerix.mobil.R;
import com.welmerix.mobil.application.App;
import com.welmerix.mobil.notification.SingularAlarmReceiver;
import com.welmerix.mobil.notification.SingularReceiver;
import com.welmerix.mobil.util.model.Frequency;

import java.util.Calendar;

public class NotifyUtil {

    private static final String LOG_TAG = "NotifyUtil";
    /**
     * Created eagerly when the class loads, so App.getInstance() must already return the running
     * application before NotifyUtil is first referenced.
     */
    public static NotifyUtil instance = new NotifyUtil();
    private Context appContext;

    private NotifyUtil() {
        appContext = App.getInstance().getApplicationContext();
    }

    /**
     * Use this method to get the instance of this class
     */
    public static NotifyUtil getInstance() {
        return instance;
    }

    /**
     * Fires the welcome notification at the time DateUtil.getTenSecondsAfter() returns. Its
     * WELCOME_NOTIFICATION action makes this PendingIntent distinct from the display alarm even
     * though the request code is the same, so it neither replaces the display alarm nor is removed
     * by notificationCancel.
     */
    public void setSingularNotification(Context context) {
        Intent alarmIntent = new Intent(context, SingularAlarmReceiver.class);
        alarmIntent.setAction(SingularReceiver.WELCOME_NOTIFICATION);
        alarmIntent.addCategory(Intent.CATEGORY_APP_MESSAGING);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, appContext.getResources().getInteger(R.integer.silent_alarm_receiver_key1), alarmIntent, 0);

        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        // Without the alarm service nothing can be scheduled, so the method returns without doing
        // anything.
        if (alarmManager == null) {
            return;
        }

        // On M and later, setExactAndAllowWhileIdle lets the alarm fire during Doze. From KitKat,
        // set() is inexact, so setExact keeps the timing. Older releases treat set() as exact. RTC
        // does not wake a sleeping device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC, DateUtil.getTenSecondsAfter(), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            alarmManager.setExact(AlarmManager.RTC, DateUtil.getTenSecondsAfter(), pendingIntent);
        } else {

            alarmManager.set(AlarmManager.RTC, DateUtil.getTenSecondsAfter(), pendingIntent);
        }

    }

    /**
     * Starts a repeating display alarm at firstClock:00 tomorrow and repeats it every interval
     * minutes; setInexactRepeating lets the system shift each delivery to batch it with other
     * alarms.
     */
    public void setNextNotificationTimeFromTomorrow(Context context, Frequency freq, int firstClock, int lastClock) {

        Intent alarmIntent = new Intent(context, SingularAlarmReceiver.class);
        alarmIntent.setAction(SingularReceiver.DISPLAY_ALL_NOTIFICATION);
        alarmIntent.addCategory(Intent.CATEGORY_APP_MESSAGING);
        Log.d(LOG_TAG, "setNextNotificationTime: fistClock:" + firstClock + " lastClock:" + lastClock);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, appContext.getResources().getInteger(R.integer.silent_alarm_receiver_key1), alarmIntent, 0);
        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.HOUR_OF_DAY, firstClock);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        // The day is added after the hour is set, so the first alarm always lands on tomorrow's
        // firstClock hour, whatever the current time.
        startDate.add(Calendar.DAY_OF_YEAR, 1);

        // Minutes between two notifications within the active hours
        int interval = ((lastClock - firstClock) * 60) / Integer.parseInt(freq.getFreq());

        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }

        // Example: firstClock 9, lastClock 21 and freq "4" give (12*60)/4 = 180 minutes, passed as
        // 180*60*1000 = 10,800,000 ms. Integer division drops any remainder, and a freq of "0"
        // throws ArithmeticException before the alarm is set.
        alarmManager.setInexactRepeating(
                AlarmManager.RTC
                , startDate.getTimeInMillis()
                , interval * 60 * 1000
                , pendingIntent);

    }

    /**
     * Same repeating schedule as setNextNotificationTimeFromTomorrow, but starting at
     * firstClock:00 today. If that hour has already passed, the trigger time is behind the clock,
     * and AlarmManager delivers the first alarm right away.
     */
    public void setNextNotificationTime(Context context, Frequency freq, int firstClock, int lastClock) {

        Intent alarmIntent = new Intent(context, SingularAlarmReceiver.class);
        alarmIntent.setAction(SingularReceiver.DISPLAY_ALL_NOTIFICATION);
        alarmIntent.addCategory(Intent.CATEGORY_APP_MESSAGING);
        Log.d(LOG_TAG, "setNextNotificationTime: fistClock:" + firstClock + " lastClock:" + lastClock);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, appContext.getResources().getInteger(R.integer.silent_alarm_receiver_key1), alarmIntent, 0);
        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.HOUR_OF_DAY, firstClock);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);


        // Minutes between two notifications within the active hours
        int interval = ((lastClock - firstClock) * 60) / Integer.parseInt(freq.getFreq());

        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }

        // For example, firstClock 8, lastClock 20 and freq "6" give 720/6 = 120 minutes, a repeat
        // of 7,200,000 ms.
        alarmManager.setInexactRepeating(
                AlarmManager.RTC
                , startDate.getTimeInMillis()
                , interval * 60 * 1000
                , pendingIntent);

    }

    /**
     * Repeats the display alarm once a day at firstClock:00 of the current day. It shares the
     * PendingIntent identity of the interval schedules, so it replaces whichever of them is
     * pending.
     */
    public void nextDayNotification(Context context, int firstClock) {

        Intent alarmIntent = new Intent(context, SingularAlarmReceiver.class);
        alarmIntent.setAction(SingularReceiver.DISPLAY_ALL_NOTIFICATION);
        alarmIntent.addCategory(Intent.CATEGORY_APP_MESSAGING);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, appContext.getResources().getInteger(R.integer.silent_alarm_receiver_key1), alarmIntent, 0);
        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.HOUR_OF_DAY, firstClock);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        Log.e(LOG_TAG, "HELELOY");
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC, startDate.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

    }

    /**
     * Rebuilds the same DISPLAY_ALL_NOTIFICATION PendingIntent so AlarmManager can match it and
     * cancel the display alarm. Action, category, component and request code must stay in step
     * with the scheduling methods, or the cancel matches nothing.
     */
    public void notificationCancel(Context context) {

        Intent alarmIntent = new Intent(context, SingularAlarmReceiver.class);

        alarmIntent.setAction(SingularReceiver.DISPLAY_ALL_NOTIFICATION);
        alarmIntent.addCategory(Intent.CATEGORY_APP_MESSAGING);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, appContext.getResources().getInteger(R.integer.silent_alarm_receiver_key1), alarmIntent, 0);

        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }

        alarmManager.cancel(pendingIntent);
    }

    /**
     * Schedules one exact display alarm at DateUtil.findNextNotificationTime(freq). All three
     * branches schedule the same way and differ only in the log line: isAudioNotificationOpen and
     * DateUtil.isAudioAvailable(freq, language) only decide between "with audio" and "as silence",
     * and firstClock and lastClock are only logged.
     */
    public void setNextNotificationTime(Context context, Frequency freq, boolean isAudioNotificationOpen, String language, int firstClock, int lastClock) {
        if (isAudioNotificationOpen) {
            // isAudioAvailable is consulted only when audio notifications are switched on.
            if (DateUtil.isAudioAvailable(freq, language)) {
                Log.d(LOG_TAG, "Next time is set with audio.");

                Log.d(LOG_TAG, "setNextNotificationTime: fistClock:" + firstClock + " lastClock:" + lastClock);

                Intent alarmIntent = new Intent(context, SingularAlarmReceiver.class);
                alarmIntent.setAction(SingularReceiver.DISPLAY_ALL_NOTIFICATION);
                alarmIntent.addCategory(Intent.CATEGORY_APP_MESSAGING);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, appContext.getResources().getInteger(R.integer.silent_alarm_receiver_key1), alarmIntent, 0);
                AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
                if (alarmManager == null) {
                    return;
                }
                // The same API-level choice between alarm calls as in setSingularNotification.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC, DateUtil.findNextNotificationTime(freq), pendingIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    alarmManager.setExact(AlarmManager.RTC, DateUtil.findNextNotificationTime(freq), pendingIntent);
                } else {

                    alarmManager.set(AlarmManager.RTC, DateUtil.findNextNotificationTime(freq), pendingIntent);
                }

            } else {
                Log.d(LOG_TAG, "Next time is set as silence.");
                Intent alarmIntent = new Intent(context, SingularAlarmReceiver.class);
                alarmIntent.setAction(SingularReceiver.DISPLAY_ALL_NOTIFICATION);
                alarmIntent.addCategory(Intent.CATEGORY_APP_MESSAGING);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, appContext.getResources().getInteger(R.integer.silent_alarm_receiver_key1), alarmIntent, 0);
                AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
                if (alarmManager == null) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC, DateUtil.findNextNotificationTime(freq), pendingIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    alarmManager.setExact(AlarmManager.RTC, DateUtil.findNextNotificationTime(freq), pendingIntent);
                } else {

                    alarmManager.set(AlarmManager.RTC, DateUtil.findNextNotificationTime(freq), pendingIntent);
                }

            }
        } else {
            Log.d(LOG_TAG, "Next time is set as silence.");
            Intent alarmIntent = new Intent(context, SingularAlarmReceiver.class);
            alarmIntent.setAction(SingularReceiver.DISPLAY_ALL_NOTIFICATION);
            alarmIntent.addCategory(Intent.CATEGORY_APP_MESSAGING);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, appContext.getResources().getInteger(R.integer.silent_alarm_receiver_key1), alarmIntent, 0);
            AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC, DateUtil.findNextNotificationTime(freq), pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                alarmManager.setExact(AlarmManager.RTC, DateUtil.findNextNotificationTime(freq), pendingIntent);
            } else {

                alarmManager.set(AlarmManager.RTC, DateUtil.findNextNotificationTime(freq), pendingIntent);
            }
        }


    }
}
