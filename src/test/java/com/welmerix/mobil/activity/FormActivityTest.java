/*
 * Drives the phone form screen under the Turkish resource qualifier against a local test server.
 * Each test types a number, taps send, and checks what the server received, which toast appeared
 * and which screen opened. A new server starts before each activity is built and is stopped after
 * each test, so form records never carry over.
 */
package com.welmerix.mobil.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.InputFilter;
import android.widget.EditText;

import com.hbb20.CountryCodePicker;
import com.welmerix.mobil.R;
import com.welmerix.mobil.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "tr")
public class FormActivityTest {

    private AppServer server;
    private FormActivity activity;
    private EditText number;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer("6");
        activity = Robolectric.buildActivity(FormActivity.class).setup().get();
        number = activity.findViewById(R.id.form_screen_tel_num_edittxt);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void send(String typed) {
        number.setText(typed);
        activity.findViewById(R.id.form_screen_button_deneyin).performClick();
        // Moves the Robolectric clock on one second after each tap, so repeated sends within one
        // test happen at distinct, later times.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    @Test
    public void validNumberReachesTheServerAndOpensFormThank() throws Exception {
        send("5321234567");
        // The send does not finish within the click, so the test idles until a started activity is
        // queued before it reads the server.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(FormThank.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The number is typed as ten digits and arrives with the picker's +90 code prepended.
        assertEquals("+905321234567", server.forms().get(0).get("phone"));
        assertEquals("1", server.forms().get(0).get("markaid"));
    }

    @Test
    public void invalidUanShortAndOfflineNumbersShowToastsAndSendNothing() throws Exception {
        String error = activity.getString(R.string.form_error_phone_number);
        // Three rejected inputs are tried: one digit, ten digits that fail validation, and seven
        // digits. The typed value is the assertion message, so a failure names the input.
        for (String typed : new String[]{"5", "1234567890", "4441234"}) {
            send(typed);
            assertEquals(typed, error, ShadowToast.getTextOfLatestToast());
        }
        // With no active network, a valid number draws the connectivity toast instead.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        send("5321234567");
        assertEquals(activity.getString(R.string.connect_to_internet), ShadowToast.getTextOfLatestToast());
        // The short sleep gives any stray request time to land before the check that none of the
        // four sends reached the server.
        Thread.sleep(200);
        assertTrue(server.forms().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void numberLengthFollowsThePickedCountry() {
        CountryCodePicker ccp = activity.findViewById(R.id.form_screen_ccp);
        // The first input filter is the length cap, which allows 10 digits for the default
        // country.
        assertEquals(10, ((InputFilter.LengthFilter) number.getFilters()[0]).getMax());
        number.setText("12345");
        // Picking Qatar lowers the cap to 8 and clears the five digits already typed; UAE then
        // gives 9 and Germany 12.
        ccp.setCountryForNameCode("QA");
        assertEquals(8, ((InputFilter.LengthFilter) number.getFilters()[0]).getMax());
        assertEquals("", number.getText().toString());
        ccp.setCountryForNameCode("AE");
        assertEquals(9, ((InputFilter.LengthFilter) number.getFilters()[0]).getMax());
        ccp.setCountryForNameCode("DE");
        assertEquals(12, ((InputFilter.LengthFilter) number.getFilters()[0]).getMax());
    }
}
