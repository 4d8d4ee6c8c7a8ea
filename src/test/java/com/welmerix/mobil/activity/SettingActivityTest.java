/*
 * Exercises the settings screen against a local test server. The screen shows the stored user's
 * language, level, frequency, email and notification switches. Each change made there is sent to
 * the server, then written to the stored user, sometimes only after an update prompt whose
 * acceptance downloads new words. Tests build the stored user through TestSupport, open the
 * screen, drive dialogs and side-screen results, then wait for the server record, stored user,
 * alarms or version preferences to change. The version code given to the server decides whether a
 * change ends in the update warning or the forced-update dialog.
 */
package com.welmerix.mobil.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.welmerix.mobil.R;
import com.welmerix.mobil.TestSupport;
import com.welmerix.mobil.storage.VersionPreferences;
import com.welmerix.mobil.util.HttpLink;
import com.welmerix.mobil.util.RequestCode;
import com.welmerix.mobil.util.model.Frequency;
import com.welmerix.mobil.util.model.RegisteredUserV2;
import com.welmerix.mobil.util.model.UserLevel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * One server per test: open starts it on the first call and later calls reuse it.
     */
    private AppServer server;
    private SettingActivity activity;

    /**
     * Clears the notification helper and builds a fresh activity on each call, so a test can
     * reopen the screen after changing the stored user. The version code takes effect only on the
     * call that starts the server.
     */
    private SettingActivity open(String versionCode) throws Exception {
        TestSupport.resetNotifyUtil();
        if (server == null) {
            server = TestSupport.startServer(versionCode);
        }
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        return activity;
    }

    /**
     * Stops the server only when an open call started one.
     */
    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Switch switchView(int id) {
        return activity.findViewById(id);
    }

    /**
     * Collects every alert dialog shown so far in the test, whether still open or dismissed, whose
     * message equals the given text. String.valueOf keeps a dialog with no message from throwing
     * here. The list's size tells how often a prompt appeared across the whole test.
     */
    private List<AlertDialog> shown(String message) {
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof AlertDialog)
                .map(dialog -> (AlertDialog) dialog)
                .filter(dialog -> message.equals(String.valueOf(shadowOf(dialog).getMessage())))
                .collect(Collectors.toList());
    }

    /**
     * Opens the email dialog, types into its EditText view and confirms. It then idles the main
     * looper so the confirm handler has run, though the request it starts may still be pending.
     */
    private void changeEmail(String address) {
        activity.findViewById(R.id.setting_screen_email_address_email_box).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(address);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheStoredUserAndSendsAUserWithoutProfileToLevel() throws Exception {
        // With no stored user yet, the screen forwards to LevelActivity.
        open("6");
        assertEquals(LevelActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TestSupport.storeUser("tr", UserLevel.INTERMEDIATE);
        // The second open reuses the running server and shows Turkish labels for the stored
        // language, level and three-a-day frequency.
        open("6");
        assertEquals(activity.getString(R.string.setting_eposta_write), text(R.id.setting_screen_item4_email_textView));
        assertEquals("Türkçe", text(R.id.setting_screen_language_textView));
        assertEquals("Orta", text(R.id.setting_screen_level_textView));
        assertEquals("Günde 3 kez", text(R.id.setting_screen_frequencies_textView));
        assertFalse(switchView(R.id.setting_screen_email_notification_switch).isChecked());
        assertTrue(switchView(R.id.setting_screen_mobile_notification_switch).isChecked());
        assertFalse(switchView(R.id.setting_screen_audio_notification_switch).isChecked());
        // The audio switch starts unchecked but enabled while mobile notifications are on.
        assertTrue(switchView(R.id.setting_screen_audio_notification_switch).isEnabled());

        // Pressing back from settings leads to WordActivity.
        activity.onBackPressed();
        assertEquals(WordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void validEmailIsSentStoredAndNewerWordsAreDownloaded() throws Exception {
        TestSupport.storeUser("tr", UserLevel.INTERMEDIATE);
        open("6");
        // A malformed address draws the validation toast.
        changeEmail("not-an-address");
        assertEquals(activity.getString(R.string.alerts_enter_valid_email), ShadowToast.getTextOfLatestToast());

        changeEmail("ali@example.org");
        // The appearance of the update warning tells the test that the address request has come
        // back.
        TestSupport.idleUntil(() -> !shown(activity.getString(R.string.update_warning)).isEmpty());
        assertEquals("ali@example.org", server.user("user-1").get("mail.newMail"));
        RegisteredUserV2 user = TestSupport.storedUser();
        assertEquals("ali@example.org", user.getEmail());
        // Saving an address also turns email notifications on in the stored user.
        assertTrue(user.isEmailNotificationOpen());
        assertEquals("ali@example.org", text(R.id.setting_screen_item4_email_textView));

        // Accepting the warning downloads words and stores the version the server reports for
        // Turkish.
        shown(activity.getString(R.string.update_warning)).get(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> !VersionPreferences.getInstance().readVersion().isEmpty());
        assertEquals(server.wordsVersion("tr"), VersionPreferences.getInstance().readVersion());
    }

    @Test
    public void arabicEmailChangeStoresTheArabicWordsVersionAndPromptsOnce() throws Exception {
        TestSupport.storeUser("ar", UserLevel.INTERMEDIATE);
        open("6");
        String warning = activity.getString(R.string.update_warning);
        changeEmail("ali@example.org");
        // The address request, then the email switch's own request.
        TestSupport.idleUntil(() -> shown(warning).size() == 2);
        // Accepting the first of the two warnings fetches Arabic words, whose version is kept
        // under the separate AR key.
        shown(warning).get(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> !VersionPreferences.getInstance().readVersionAR().isEmpty());
        assertEquals(server.wordsVersion("ar"), VersionPreferences.getInstance().readVersionAR());

        // The test clears toasts and moves the clock two seconds, so the next change is a new tap
        // and its own toast can be told apart.
        ShadowToast.reset();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        changeEmail("veli@example.org");
        TestSupport.idleUntil(() -> "Saved.".equals(ShadowToast.getTextOfLatestToast()));
        // The count stays at two: a second address change saves without another update prompt.
        assertEquals(2, shown(warning).size());
    }

    @Test
    public void mobileSwitchIsSentStoredSchedulesFromTheStoredClocksAndRollsBackOnError() throws Exception {
        // Writes a user with an email, audio on and hours 9 to 21, so the switches have states to
        // undo and the schedule uses those hours.
        TestSupport.writeUser(TestSupport.storeUser("tr", UserLevel.INTERMEDIATE).setEmail("ali@example.org")
                .setEmailNotificationOpen(true).setAudioNotificationOpen(true).setFirstClock(9).setLastClock(21));
        open("6");
        Switch mobile = switchView(R.id.setting_screen_mobile_notification_switch);
        Switch audio = switchView(R.id.setting_screen_audio_notification_switch);

        mobile.setChecked(false);
        // Turning mobile off is sent as "false". Audio is switched off with it, and the audio
        // switch is disabled.
        TestSupport.idleUntil(() -> !TestSupport.storedUser().isMobileNotificationOpen());
        assertEquals("false", server.user("user-1").get("mobile.isOpen"));
        assertFalse(TestSupport.storedUser().isAudioNotificationOpen());
        assertFalse(audio.isChecked() || audio.isEnabled());

        // Each toggle comes three seconds after the previous one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        mobile.setChecked(true);
        TestSupport.idleUntil(() -> TestSupport.storedUser().isMobileNotificationOpen());
        assertEquals("true", server.user("user-1").get("mobile.isOpen"));
        // Hours 9 to 21 are 720 minutes; divided by 3 this gives the 240-minute repeat.
        ShadowAlarmManager.ScheduledAlarm alarm = TestSupport.alarms().get(0);
        // (21 - 9) hours shared by 3 notifications a day.
        assertEquals(240 * 60 * 1000L, alarm.interval);

        // A failed address change sets back no switch that an earlier answered request turned.
        server.stop();
        // With the server stopped, the address change fails. Waiting for the latest dialog to
        // close shows the failure was handled, and the mobile switch keeps the on state its
        // earlier answered request set.
        changeEmail("veli@example.org");
        TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(mobile.isChecked());

        // A failure slower than the switch's interval sets it back and sends nothing more.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // The switch is turned off while the server is down; waiting until it is checked again
        // catches the roll-back.
        mobile.setChecked(false);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        TestSupport.idleUntil(mobile::isChecked);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(TestSupport.storedUser().isMobileNotificationOpen());
    }

    @Test
    public void levelFromSideLevelIsSentThenStoredWithTheNewWords() throws Exception {
        TestSupport.storeUser("tr", UserLevel.INTERMEDIATE);
        open("6");
        // The first level box opens SideLevelActivity for a result.
        activity.findViewById(R.id.setting_screen_select_level_box1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SideLevelActivity.class.getName(), started.getComponent().getClassName());

        // Supplies the result SideLevelActivity would return, without running that screen.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("select_slide_level", UserLevel.ADVANCED));
        String warning = activity.getString(R.string.update_warning);
        TestSupport.idleUntil(() -> !shown(warning).isEmpty());
        // The server receives the English level name and the screen already shows "İleri", but the
        // stored user keeps INTERMEDIATE until the warning is accepted.
        assertEquals("Advanced", server.user("user-1").get("level.newLevel"));
        assertEquals("İleri", text(R.id.setting_screen_level_textView));
        assertEquals(UserLevel.INTERMEDIATE, TestSupport.storedUser().getUserLevel());

        shown(warning).get(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> TestSupport.storedUser().getUserLevel() == UserLevel.ADVANCED);
        assertEquals(server.wordsVersion("tr"), VersionPreferences.getInstance().readVersion());
    }

    @Test
    public void frequencyFromSideFrequencyIsSentStoredAndRescheduled() throws Exception {
        TestSupport.storeUser("tr", UserLevel.INTERMEDIATE);
        open("6");
        // The frequency box opens SideFrequencyActivity. Its result carries the count as a string
        // and the hours as ints.
        activity.findViewById(R.id.setting_screen_frequencies_box1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SideFrequencyActivity.class.getName(), started.getComponent().getClassName());

        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("frequency", "5").putExtra("first_clock", 8).putExtra("last_clock", 18));
        // Waits until FIVE is stored, then checks what reached the server, the stored hours, the
        // label and the alarm.
        TestSupport.idleUntil(() -> TestSupport.storedUser().getFrequency() == Frequency.FIVE);
        assertEquals("5", server.user("user-1").get("frequency.count"));
        RegisteredUserV2 user = TestSupport.storedUser();
        assertEquals(8, user.getFirstClock());
        assertEquals(18, user.getLastClock());
        assertEquals("Günde 5 kez", text(R.id.setting_screen_frequencies_textView));
        // Hours 8 to 18 are 600 minutes; five a day gives a 120-minute repeat.
        assertEquals(120 * 60 * 1000L, TestSupport.alarms().get(0).interval);
    }

    @Test
    public void linksOpenTheSiteTheAgreementAndOnAForcedUpdateTheStore() throws Exception {
        TestSupport.storeUser("tr", UserLevel.INTERMEDIATE);
        // With version code "7", the level change below ends in the forced-update dialog instead
        // of the update warning.
        open("7");
        activity.findViewById(R.id.setting_screen_ko_link_layout).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(HttpLink.getKoLinkTr(), site.getDataString());

        TextView agreement = activity.findViewById(R.id.setting_screen_user_agreement_textView);
        Spanned spanned = (Spanned) agreement.getText();
        // The agreement link is a ClickableSpan inside the text, and clicking the first span
        // directly has the same effect as tapping it.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(agreement);
        assertEquals(UserAgreementActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.setting_screen_select_level_box2).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("select_slide_level", UserLevel.ADVANCED));
        String forced = activity.getString(R.string.forcedToUpdate_message);
        TestSupport.idleUntil(() -> !shown(forced).isEmpty());
        shown(forced).get(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's button handler open the store link before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(HttpLink.getGoogleHttpLink(), store.getDataString());
        // When an update is forced, no update warning is shown.
        assertTrue(shown(activity.getString(R.string.update_warning)).isEmpty());
    }
}
