/*
 * Reschedules the word notification after the device finishes booting. On BOOT_COMPLETED it reads
 * the last user's notification switches and notification hour window from preferences. If mobile
 * notifications are on, it asks NotifyUtil to set the next time, starting from the current system
 * hour. With no stored user it still schedules, using the default frequency, audio off and the
 * window 10 to 20.
 */
package com.welmerix.mobil.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Pair;

import com.welmerix.mobil.storage.SinglePreference;
import com.welmerix.mobil.storage.SinglePreferenceLastUser;
import com.welmerix.mobil.util.DateUtil;
import com.welmerix.mobil.util.NotifyUtil;
import com.welmerix.mobil.util.Triple;
import com.welmerix.mobil.util.model.Frequency;
import com.welmerix.mobil.util.model.RegisteredUserV2;
import com.welmerix.mobil.util.model.UserType;

public class ReBootAlarmReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "ReBoot AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {


        String action = intent.getAction();

        // Other actions that reach this receiver are ignored.
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            Log.d(LOG_TAG, "ACTION_BOOT_COMPLETED");
            Frequency frequency;
            boolean openAudio;
            Triple<Frequency, Boolean, SwitchOption> dataTriple = readAlarmValues();
            Pair<Integer, Integer> clockPair = readAlarmClock();
            if (dataTriple.third == SwitchOption.ON) {
                frequency = dataTriple.first;
                openAudio = dataTriple.second;
                // The current hour string is the start point, so scheduling resumes from the
                // moment of boot rather than from a stored time.
                String DAILY_START_TIME = DateUtil.getSystemHHString();
                NotifyUtil.getInstance().setNextNotificationTime(context, frequency, openAudio, DAILY_START_TIME, clockPair.first, clockPair.second);

            } else {
                Log.d(LOG_TAG, "ACTION_BOOT_COMPLETED Mobile Notification is OFF.");
            }
        }
    }


    /**
     * Frequency is always the default whatever the user's settings. With no user, the result is ON
     * with audio off; otherwise each flag comes from the user, for example mobile off and audio on
     * gives OFF and true.
     */
    private Triple<Frequency, Boolean, SwitchOption> readAlarmValues() {
        Frequency frequency = Frequency.getDefault();
        SwitchOption mobileNotificationSwitchOption = SwitchOption.ON;
        boolean audioNotification = false;

        RegisteredUserV2 user = this.readUser();

        if (user == null) {
            Log.d(LOG_TAG, "user is null.");
            return new Triple<>(frequency, audioNotification, SwitchOption.ON);
        }
        boolean mobileFlag = user.isMobileNotificationOpen();
        boolean audioFlag = user.isAudioNotificationOpen();

        if (!mobileFlag) {
            Log.d(LOG_TAG, "Mobile Notification is off.");
            mobileNotificationSwitchOption = SwitchOption.OFF;

        }
        if (audioFlag) {
            audioNotification = true;
        }

        return new Triple<>(frequency, audioNotification, mobileNotificationSwitchOption);
    }

    /**
     * Falls back to 10 and 20 when no user exists or its last clock is 0. For example, a user with
     * first clock 9 and last clock 0 still gets 10 and 20, because the check looks only at the
     * last clock.
     */
    private Pair<Integer, Integer> readAlarmClock() {
        int START_CLOCK_DEFAULT_VALUE = 10;
        int END_CLOCK_DEFAULT_VALUE = 20;
        RegisteredUserV2 user = this.readUser();

        int startClock;
        int endClock;

        if (user == null || user.getLastClock() == 0) {
            startClock = START_CLOCK_DEFAULT_VALUE;
            endClock = END_CLOCK_DEFAULT_VALUE;
        } else {
            startClock = user.getFirstClock();
            endClock = user.getLastClock();
        }

        return new Pair<>(startClock, endClock);
    }


    /**
     * Gives UNDEFINED when the last-user switch is off, which makes readUser return null.
     */
    private UserType getLastUser() {

        if (SinglePreferenceLastUser.getInstance().isLastUserEnabled()) {
            //gets last user
            return SinglePreferenceLastUser.getInstance().readType();
        }
        return UserType.UNDEFINED;
    }


    /**
     * Called separately by readAlarmValues and readAlarmClock, so the user is read twice per boot.
     */
    private RegisteredUserV2 readUser() {
        UserType userType = getLastUser();

        // UNDEFINED users are not read, so both callers use their defaults.
        if (userType.getVal().equalsIgnoreCase(UserType.UNDEFINED.getVal())) {
            return null;
        }
        return SinglePreference.getInstance().readObjectV2(userType);
    }

}
