/*
 * Opens the word screen for a stored ADVANCED Turkish user with today's words. It checks that the
 * screen shows that level's English word and its Turkish meaning, and that the settings and form
 * buttons start SettingActivity and FormActivity.
 */
package com.welmerix.mobil.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.welmerix.mobil.R;
import com.welmerix.mobil.TestSupport;
import com.welmerix.mobil.util.model.UserLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class WordActivityTest {

    @Test
    public void showsTheDaysWordOfTheUsersLevelAndOpensSettingsAndForm() {
        TestSupport.storeUser("tr", UserLevel.ADVANCED);
        TestSupport.storeTodaysWords();
        // The user and words are stored before the activity is built, because the assertions read
        // its views straight after setup.
        WordActivity activity = Robolectric.buildActivity(WordActivity.class).setup().get();

        assertEquals("meticulous", ((TextView) activity.findViewById(R.id.word_screen_en_word)).getText().toString());
        assertEquals("titiz", ((TextView) activity.findViewById(R.id.word_screen_tr_word)).getText().toString());
        activity.findViewById(R.id.word_screen_settings_button).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.word_screen_form_button).performClick();
        assertEquals(FormActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
