/*
 * Static helpers the Robolectric tests use to set up state the app would otherwise create itself:
 * a stored UNDEFINED user, today's words in the database and a local AppServer. idleUntil drives
 * the main looper so that AsyncTask results posted to it are delivered. alarms exposes what was
 * scheduled through the shadow AlarmManager.
 */
package com.welmerix.mobil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.net.Uri;
import android.os.Looper;

import com.welmerix.mobil.application.App;
import com.welmerix.mobil.sql.SQLiteHelper;
import com.welmerix.mobil.sql.model.WordTableModel;
import com.welmerix.mobil.storage.SinglePreference;
import com.welmerix.mobil.storage.SinglePreferenceLastUser;
import com.welmerix.mobil.util.DateUtil;
import com.welmerix.mobil.util.NotifyUtil;
import com.welmerix.mobil.util.model.Frequency;
import com.welmerix.mobil.util.model.RegisteredUserV2;
import com.welmerix.mobil.util.model.UserLevel;
import com.welmerix.mobil.util.model.UserType;

import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Constructor;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppServer;

/** What the tests share: the user and words the app stores, the server, and the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** NotifyUtil keeps the application it saw first, and Robolectric makes one a test. */
    public static void resetNotifyUtil() throws Exception {
        Constructor<NotifyUtil> constructor = NotifyUtil.class.getDeclaredConstructor();
        // The constructor is private, so reflection builds a fresh instance. Assigning
        // NotifyUtil.instance directly then replaces the singleton for the next test.
        constructor.setAccessible(true);
        NotifyUtil.instance = constructor.newInstance();
    }

    /** The server stand-in on the port of the app's server_address setting. */
    public static AppServer startServer(String versionCode) throws Exception {
        // Only the port is taken from server_address, so the server listens where the app's links
        // point. Without an explicit port, getPort returns -1.
        int port = Uri.parse(App.getInstance().getString(R.string.server_address)).getPort();
        AppServer server = new AppServer(port, versionCode, Paths.get("stubs", "server"));
        server.start();
        return server;
    }

    /** Runs the main looper until the background work has handed on what the test waits for. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each pass, so one that is already true returns at once.
        // There are at most 1000 passes of about 10 ms, roughly 10 s, before the test fails.
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i == 1000) {
                fail("Timed out waiting for the background work.");
            }
            // The sleep gives the AsyncTask worker thread time to finish and post its result; idle
            // then runs whatever was posted to the main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The UNDEFINED user as LevelActivity stores it. */
    public static RegisteredUserV2 storeUser(String language, UserLevel level) {
        // Notification hours 10 to 20 match the window that DateUtil.isAudioAvailable treats as
        // suitable for sound.
        RegisteredUserV2 user = new RegisteredUserV2().setId("user-1").setLanguage(language).setUserLevel(level)
                .setFrequency(Frequency.getDefault()).setMobileNotificationOpen(true).setEmail("")
                .setFirstClock(10).setLastClock(20).setUsertype(UserType.UNDEFINED);
        writeUser(user);
        return user;
    }

    public static void writeUser(RegisteredUserV2 user) {
        // The flag, the last type and the profile are written together, because
        // DownloadCSVAsyncTask finds the profile through the last type.
        SinglePreferenceLastUser.getInstance().setSinglePreferenceLastUserEnabled(true);
        SinglePreferenceLastUser.getInstance().write(user.getUsertype());
        SinglePreference.getInstance().writeObjectV2(user.getUsertype(), user);
    }

    public static RegisteredUserV2 storedUser() {
        // Reads UNDEFINED directly, so it sees only users stored under that type, as storeUser
        // stores them.
        return SinglePreference.getInstance().readObjectV2(UserType.UNDEFINED);
    }

    /** Today's words: journey (intermediate) and meticulous (advanced). */
    public static void storeTodaysWords() {
        String today = DateUtil.getSystemDate();
        // replaceWords empties the table first, so only these two words remain. Both are dated
        // today, which makes SQLiteHelper.compareSystemDate return true.
        SQLiteHelper.getInstance(App.getInstance()).replaceWords(Arrays.asList(
                new WordTableModel("INTERMEDIATE", today, "journey", "yolculuk", "The journey took three hours.", "Yolculuk üç saat sürdü."),
                new WordTableModel("ADVANCED", today, "meticulous", "titiz", "She is meticulous.", "Titizdir.")));
    }

    public static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        // The alarms still pending on the current application's shadow AlarmManager.
        return shadowOf(App.getInstance().getSystemService(AlarmManager.class)).getScheduledAlarms();
    }
}
