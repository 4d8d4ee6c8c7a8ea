/*
 * Checks the level pickers. A pick on LevelActivity creates and stores a new user, fetches that
 * level's words from the test server and schedules the welcome alarm before WordActivity opens.
 * Without a server, the pick fails with a toast and the screen stays. SideLevelActivity only hands
 * the picked level back as its result.
 */
package com.welmerix.mobil.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welmerix.mobil.R;
import com.welmerix.mobil.TestSupport;
import com.welmerix.mobil.notification.SingularReceiver;
import com.welmerix.mobil.sql.SQLiteHelper;
import com.welmerix.mobil.storage.SinglePreferenceLastUser;
import com.welmerix.mobil.util.DateUtil;
import com.welmerix.mobil.util.model.Frequency;
import com.welmerix.mobil.util.model.RegisteredUserV2;
import com.welmerix.mobil.util.model.UserLevel;
import com.welmerix.mobil.util.model.UserType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {

    @Test
    public void pickedLevelCreatesTheUserDownloadsWordsAndOpensWordActivity() throws Exception {
        // Clears the notification helper's state before the pick schedules alarms.
        TestSupport.resetNotifyUtil();
        AppServer server = TestSupport.startServer("6");
        // The server is stopped in finally, so a failed assertion does not leave it running.
        try {
            LevelActivity activity = Robolectric.buildActivity(LevelActivity.class).setup().get();
            activity.findViewById(R.id.level_advanced).performClick();
            // The pick completes asynchronously, so the test idles until WordActivity is queued
            // before it checks stored data.
            TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

            assertEquals(WordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // The created user has these defaults: mobile notifications on, audio and email off,
            // an empty email, hours 10 to 20 and the default frequency; the stored user type
            // remains UNDEFINED.
            RegisteredUserV2 user = TestSupport.storedUser();
            assertEquals("tr", user.getLanguage());
            assertEquals(UserLevel.ADVANCED, user.getUserLevel());
            assertEquals(Frequency.getDefault(), user.getFrequency());
            assertTrue(user.isMobileNotificationOpen());
            assertFalse(user.isAudioNotificationOpen() || user.isEmailNotificationOpen());
            assertEquals("", user.getEmail());
            assertEquals(10, user.getFirstClock());
            assertEquals(20, user.getLastClock());
            assertEquals(UserType.UNDEFINED, SinglePreferenceLastUser.getInstance().readType());
            // Today's ADVANCED row in the local word table holds the word the server supplied.
            assertEquals("meticulous", SQLiteHelper.getInstance(activity)
                    .getUserModelWithDate(UserLevel.ADVANCED, DateUtil.getSystemDate(), true).getEnWord());
            // The first scheduled alarm carries the welcome action.
            Intent welcome = shadowOf(TestSupport.alarms().get(0).operation).getSavedIntent();
            assertEquals(SingularReceiver.WELCOME_NOTIFICATION, welcome.getAction());
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedDownloadShowsTheToastAndStaysForAnotherPick() throws Exception {
        // No server is started in this test, so the word download fails.
        LevelActivity activity = Robolectric.buildActivity(LevelActivity.class).setup().get();
        activity.findViewById(R.id.level_intermediate).performClick();
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.connect_to_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A failed pick schedules no alarm.
        assertTrue(TestSupport.alarms().isEmpty());
    }

    @Test
    public void sideLevelReturnsThePickedLevel() {
        SideLevelActivity activity = Robolectric.buildActivity(SideLevelActivity.class).setup().get();
        activity.findViewById(R.id.level_business).performClick();
        // The side screen finishes at once on a tap and returns the level under
        // "select_slide_level".
        assertTrue(activity.isFinishing());
        assertEquals(UserLevel.BUSINESS, shadowOf(activity).getResultIntent().getSerializableExtra("select_slide_level"));
    }
}
