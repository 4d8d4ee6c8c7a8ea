/*
 * Tests the alarm-driven word notifications by sending broadcasts straight to the app's receivers
 * and reading back the shadow notification and alarm managers. Each test stores the user and words
 * it needs and sends an alarm, boot, speaker or older-style broadcast. It then idles the main
 * looper and checks the posted notification, the next alarm or the spoken text. Some tests shift
 * the default time zone to fix the local hour, and the original zone is restored after each test.
 * The notification helper is reset before each test.
 */
package com.welmerix.mobil.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.welmerix.mobil.R;
import com.welmerix.mobil.TestSupport;
import com.welmerix.mobil.application.App;
import com.welmerix.mobil.sql.SQLiteHelper;
import com.welmerix.mobil.util.NotifyUtil;
import com.welmerix.mobil.util.model.Frequency;
import com.welmerix.mobil.util.model.UserLevel;
import com.welmerix.mobil.util.model.UserType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Calendar;
import java.util.Collections;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * Captured when the test instance is created, before any atHour call changes the zone.
     */
    private final TimeZone systemTimeZone = TimeZone.getDefault();
    private Context app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetNotifyUtil();
        app = App.getInstance();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(systemTimeZone);
    }

    /** Puts the clock at half past the given hour, whatever the time is. */
    private static void atHour(int hour) {
        // Minutes since midnight UTC, taken from epoch milliseconds.
        long minuteOfDay = System.currentTimeMillis() / 60000 % 1440;
        // The zone offset that makes local time read half past the hour; floorMod keeps it between
        // 0 and 1439 minutes. For example, at 08:10 UTC (minute 490) and hour 21, 1290 - 490 = 800
        // minutes, so UTC+13:20 reads 21:30.
        long offset = Math.floorMod(hour * 60 + 30 - minuteOfDay, 1440);
        // SimpleTimeZone takes the offset in milliseconds, and tearDown restores the original
        // zone.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset * 60000), "test"));
    }

    private void deliver(Intent intent) {
        app.sendBroadcast(intent);
        // Idling the main looper runs the receivers before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent singular(String action) {
        // Builds an explicit intent to SingularAlarmReceiver with the messaging category.
        return new Intent(app, SingularAlarmReceiver.class).setAction(action).addCategory(Intent.CATEGORY_APP_MESSAGING);
    }

    private Notification posted(String tag, int id) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(tag, id);
    }

    private String bigText(Notification notification, int id) {
        // Inflates the expanded RemoteViews into a throwaway FrameLayout to read one of its
        // TextViews.
        return ((TextView) notification.bigContentView.apply(app, new FrameLayout(app)).findViewById(id)).getText().toString();
    }

    private static String action(ShadowAlarmManager.ScheduledAlarm alarm) {
        // Returns the action of the intent held by an alarm's PendingIntent.
        return shadowOf(alarm.operation).getSavedIntent().getAction();
    }

    @Test
    public void welcomeAlarmSchedulesTheDailyAlarmAndPostsTheFirstWord() throws Exception {
        TestSupport.storeUser("tr", UserLevel.INTERMEDIATE);
        TestSupport.storeTodaysWords();
        // Scheduling begins with the welcome alarm.
        NotifyUtil.getInstance().setSingularNotification(app);
        ShadowAlarmManager.ScheduledAlarm welcome = TestSupport.alarms().get(0);
        assertEquals(SingularReceiver.WELCOME_NOTIFICATION, action(welcome));

        // Firing the welcome alarm by hand schedules the repeating daily alarm and posts the first
        // word.
        welcome.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm daily = TestSupport.alarms().stream()
                .filter(alarm -> SingularReceiver.DISPLAY_ALL_NOTIFICATION.equals(action(alarm))).findFirst().get();
        // 200 minutes is 600 minutes split three ways, matching hours 10 to 20 at three a day.
        assertEquals(200 * 60 * 1000L, daily.interval);
        // The notification is posted with a tag under id 10701. Its collapsed text joins the
        // English and Turkish words with " : ", and the expanded view adds both example sentences.
        Notification notification = posted(SingularReceiver.NOTIFICATION_TAG, 10701);
        assertEquals("journey : yolculuk", notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
        assertEquals("The journey took three hours.", bigText(notification, R.id.sentenceEn));
        assertEquals("Yolculuk üç saat sürdü.", bigText(notification, R.id.sentenceTr));
    }

    @Test
    public void dailyAlarmPostsAudioOrSilentNotificationsAsTheUserChose() {
        TestSupport.storeTodaysWords();
        // With audio on, the post is at high priority and shows the ADVANCED word in its expanded
        // view.
        TestSupport.writeUser(TestSupport.storeUser("tr", UserLevel.ADVANCED).setAudioNotificationOpen(true));
        deliver(singular(SingularReceiver.DISPLAY_ALL_NOTIFICATION));
        Notification audio = posted(SingularReceiver.NOTIFICATION_TAG, 10701);
        assertEquals(Notification.PRIORITY_HIGH, audio.priority);
        assertEquals("titiz", bigText(audio, R.id.titleTr));

        TestSupport.writeUser(TestSupport.storedUser().setAudioNotificationOpen(false));
        // It uses the same tag and id, so the silent post replaces the audio one.
        deliver(singular(SingularReceiver.DISPLAY_ALL_NOTIFICATION));
        Notification silent = posted(SingularReceiver.NOTIFICATION_TAG, 10701);
        assertEquals(Notification.PRIORITY_MAX, silent.priority);
        // Silenced whatever the channel plays: in its group only a summary would alert.
        assertEquals(Notification.GROUP_ALERT_SUMMARY, silent.getGroupAlertBehavior());
    }

    @Test
    public void dailyAlarmPastTheLastHourMovesToTomorrowsFirstHour() {
        // At 21:30, past the last hour, the next alarm moves to 10 o'clock tomorrow, and the
        // current word is still posted.
        atHour(21);
        TestSupport.storeTodaysWords();
        TestSupport.storeUser("tr", UserLevel.INTERMEDIATE);
        deliver(singular(SingularReceiver.DISPLAY_ALL_NOTIFICATION));

        ShadowAlarmManager.ScheduledAlarm next = TestSupport.alarms().get(0);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(next.triggerAtTime);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        // Days are compared by day of year in the shifted zone, which both calendars use.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR));
        assertEquals(10, start.get(Calendar.HOUR_OF_DAY));
        assertNotNull(posted(SingularReceiver.NOTIFICATION_TAG, 10701));
    }

    @Test
    public void dailyAlarmWithMobileNotificationsOffPostsNothingAndCancels() {
        TestSupport.storeTodaysWords();
        TestSupport.writeUser(TestSupport.storeUser("tr", UserLevel.INTERMEDIATE).setMobileNotificationOpen(false));
        // An alarm is scheduled first, so the delivery has one to cancel.
        NotifyUtil.getInstance().setNextNotificationTime(app, Frequency.THREE, 10, 20);
        deliver(singular(SingularReceiver.DISPLAY_ALL_NOTIFICATION));
        assertTrue(TestSupport.alarms().isEmpty());
        assertNull(posted(SingularReceiver.NOTIFICATION_TAG, 10701));
    }

    @Test
    public void speakerButtonSpeaksTheStoredWordOnARaisedMusicStream() {
        TestSupport.storeTodaysWords();
        TestSupport.storeUser("tr", UserLevel.INTERMEDIATE);
        deliver(singular(SingularReceiver.DISPLAY_ALL_NOTIFICATION));
        AudioManager audio = app.getSystemService(AudioManager.class);
        // The music volume is set to 0 so that raising it can be seen.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

        deliver(new Intent(app, SingularAlarmReceiver.class).setAction(SingularReceiver.VOICE_ACTION));
        // The speaker action raises the music volume to 8.
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The shadow engine does not initialise on its own; calling its listener with SUCCESS lets
        // the word be spoken.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("journey", speech.getLastSpokenText());
    }

    @Test
    public void bootSchedulesTheNextAlarmUnlessMobileNotificationsAreOff() {
        TestSupport.storeUser("tr", UserLevel.INTERMEDIATE);
        // A boot with the stored user schedules the daily alarm.
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm next = TestSupport.alarms().get(0);
        assertEquals(SingularReceiver.DISPLAY_ALL_NOTIFICATION, action(next));

        // Cancelling clears that alarm, so the empty check below concerns only the second boot.
        NotifyUtil.getInstance().notificationCancel(app);
        TestSupport.writeUser(TestSupport.storedUser().setUsertype(UserType.MAIL).setMobileNotificationOpen(false));
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(TestSupport.alarms().isEmpty());
    }

    @Test
    public void olderBroadcastsPostTheDaysWordAndSpeakIt() {
        TestSupport.storeTodaysWords();
        TestSupport.storeUser("tr", UserLevel.INTERMEDIATE);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The older display action posts without a tag under id 10701, filling the layout's title
        // view; the text ends with a trailing space.
        deliver(new Intent("com.welmerix.mobil1.DISPLAY_NOTIFICATION"));
        Notification multimedia = shadowOf(manager).getNotification(10701);
        assertEquals("journey : yolculuk ", ((TextView) multimedia.contentView.apply(app, new FrameLayout(app))
                .findViewById(R.id.title)).getText().toString());

        // The older silent action posts under id 10703.
        deliver(new Intent("com.welmerix.mobil1.silent.DISPLAY_NOTIFICATION"));
        assertNotNull(shadowOf(manager).getNotification(10703));

        deliver(new Intent("com.welmerix.mobil1.AUDIO"));
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("journey", speech.getLastSpokenText());
    }

    @Test
    public void alarmsWithoutAStoredUserTakeIntermediateAndWithoutTodaysWordPostNothing() {
        TestSupport.storeTodaysWords();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // With no stored user, the INTERMEDIATE word is used.
        deliver(new Intent("com.welmerix.mobil1.DISPLAY_NOTIFICATION"));
        assertEquals("journey : yolculuk ", ((TextView) shadowOf(manager).getNotification(10701).contentView
                .apply(app, new FrameLayout(app)).findViewById(R.id.title)).getText().toString());
        deliver(new Intent("com.welmerix.mobil1.silent.DISPLAY_NOTIFICATION"));
        assertNotNull(shadowOf(manager).getNotification(10703));

        manager.cancelAll();
        // With the word table emptied and a user stored, none of the four display or welcome
        // actions posts anything.
        SQLiteHelper.getInstance(app).replaceWords(Collections.emptyList());
        TestSupport.storeUser("tr", UserLevel.INTERMEDIATE);
        deliver(singular(SingularReceiver.DISPLAY_ALL_NOTIFICATION));
        deliver(singular(SingularReceiver.WELCOME_NOTIFICATION));
        deliver(new Intent("com.welmerix.mobil1.DISPLAY_NOTIFICATION"));
        deliver(new Intent("com.welmerix.mobil1.silent.DISPLAY_NOTIFICATION"));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void notifyUtilSetsAndCancelsTheAlarmThatReachesTheReceiver() {
        atHour(12);
        NotifyUtil notifyUtil = NotifyUtil.getInstance();
        // At 12:30, with two a day from 10 to 20, the alarm targets SingularAlarmReceiver and
        // repeats every 300 minutes, which is 600 split in two.
        notifyUtil.setNextNotificationTime(app, Frequency.TWO, 10, 20);
        ShadowAlarmManager.ScheduledAlarm today = TestSupport.alarms().get(0);
        assertEquals(SingularAlarmReceiver.class.getName(), shadowOf(today.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(300 * 60 * 1000L, today.interval);

        notifyUtil.setNextNotificationTimeFromTomorrow(app, Frequency.TWO, 10, 20);
        // Rescheduling from tomorrow moves the trigger exactly one day later, rounded to seconds.
        assertEquals(24 * 3600, Math.round((TestSupport.alarms().get(0).triggerAtTime - today.triggerAtTime) / 1000.0));

        // This leaves a single alarm that repeats every 24 hours.
        notifyUtil.nextDayNotification(app, 9);
        assertEquals(1, TestSupport.alarms().size());
        assertEquals(24 * 3600 * 1000L, TestSupport.alarms().get(0).interval);

        long before = System.currentTimeMillis();
        // This overload, given true and "12", sets the trigger 12 hours from now; the five-second
        // slack covers the time spent in the call.
        notifyUtil.setNextNotificationTime(app, Frequency.TWO, true, "12", 10, 20);
        long inTwelveHours = TestSupport.alarms().get(0).triggerAtTime - before;
        assertTrue(inTwelveHours >= 12 * 3600 * 1000L && inTwelveHours < 12 * 3600 * 1000L + 5000);

        // Cancelling removes every alarm.
        notifyUtil.notificationCancel(app);
        assertTrue(TestSupport.alarms().isEmpty());
    }
}
