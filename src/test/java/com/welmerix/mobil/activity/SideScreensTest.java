/*
 * Covers two side screens under the Turkish qualifier. The language screen refuses a switch while
 * offline. Otherwise it writes the new language into the stored user, changes the app locale,
 * opens settings and fetches that language's words from the test server. The frequency screen
 * rejects a first hour equal to the last; otherwise it finishes with the count and hours as its
 * result.
 */
package com.welmerix.mobil.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.NumberPicker;

import com.welmerix.mobil.R;
import com.welmerix.mobil.TestSupport;
import com.welmerix.mobil.sql.SQLiteHelper;
import com.welmerix.mobil.sql.model.WordTableModel;
import com.welmerix.mobil.util.DateUtil;
import com.welmerix.mobil.util.model.RegisteredUserV2;
import com.welmerix.mobil.util.model.UserLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "tr")
public class SideScreensTest {

    @Test
    public void languageSwitchKeepsTheSettingsAndDownloadsThatLanguagesWords() throws Exception {
        // Starts from a BUSINESS user with an email and hours 9 to 21, so the fields carried over
        // by the switch can be checked.
        TestSupport.writeUser(TestSupport.storeUser("tr", UserLevel.BUSINESS)
                .setEmail("ali@example.org").setFirstClock(9).setLastClock(21));
        AppServer server = TestSupport.startServer("6");
        try {
            SideLanguageActivity activity = Robolectric.buildActivity(SideLanguageActivity.class).setup().get();
            ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
            // Keeps the live network info so it can be restored after the offline check.
            NetworkInfo online = connectivity.getActiveNetworkInfo();
            ShadowConnectivityManager network = shadowOf(connectivity);
            network.setActiveNetworkInfo(null);
            // Offline, the Arabic pick draws the connectivity toast and leaves the stored language
            // unchanged.
            activity.findViewById(R.id.side_language_screen_ar_box).performClick();
            assertEquals(activity.getString(R.string.connect_to_internet), ShadowToast.getTextOfLatestToast());
            assertEquals("tr", TestSupport.storedUser().getLanguage());
            assertNull(shadowOf(activity).getNextStartedActivity());

            network.setActiveNetworkInfo(online);
            // Back online, the Azerbaijani pick opens SettingActivity and changes the
            // application's locale.
            activity.findViewById(R.id.side_language_screen_az_box).performClick();
            assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals("az", activity.getApplicationContext().getResources().getConfiguration().getLocales().get(0).getLanguage());

            RegisteredUserV2 user = TestSupport.storedUser();
            assertEquals("az", user.getLanguage());
            // The stored level comes back as ADVANCED rather than the BUSINESS written above,
            // while the email and hours carry over.
            assertEquals(UserLevel.ADVANCED, user.getUserLevel());
            assertEquals("ali@example.org", user.getEmail());
            assertEquals(9, user.getFirstClock());
            assertEquals(21, user.getLastClock());
            SQLiteHelper words = SQLiteHelper.getInstance(activity);
            // The words arrive after the screen has moved on, so the test polls the local table
            // until today's ADVANCED row exists.
            TestSupport.idleUntil(() -> words.getUserModelWithDate(UserLevel.ADVANCED, DateUtil.getSystemDate(), true) != null);
            WordTableModel today = words.getUserModelWithDate(UserLevel.ADVANCED, DateUtil.getSystemDate(), true);
            // The getTrWord column of that row holds the word in the newly picked language.
            assertEquals("səliqəli", today.getTrWord());
        } finally {
            server.stop();
        }
    }

    @Test
    public void frequencyScreenReturnsCountAndHoursOnlyWhenTheLastHourIsLater() {
        SideFrequencyActivity activity = Robolectric.buildActivity(SideFrequencyActivity.class).setup().get();
        NumberPicker count = activity.findViewById(R.id.side_frequency_count_picker);
        NumberPicker first = activity.findViewById(R.id.side_frequency_first_clock_picker);
        NumberPicker last = activity.findViewById(R.id.side_frequency_last_clock_picker);
        // With first and last hour both set to 14, the check fails: the error toast shows and the
        // screen stays open.
        first.setValue(14);
        last.setValue(14);
        activity.findViewById(R.id.side_frequency_ok_button).performClick();
        assertEquals(activity.getString(R.string.frequency_clock_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A picker value of 3 comes back as frequency "5", with hours 14 and 22.
        count.setValue(3);
        last.setValue(22);
        // Calls the OK listener's onOneShotClick directly instead of tapping the button a second
        // time.
        activity.okClickListener.onOneShotClick(null);
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(activity.isFinishing());
        assertEquals("5", result.getStringExtra("frequency"));
        assertEquals(14, result.getIntExtra("first_clock", 0));
        assertEquals(22, result.getIntExtra("last_clock", 0));
    }
}
