/*
 * Lets the user switch the app between Turkish, Azerbaijani and Arabic. initViews binds the views,
 * sizes the text, starts Mixpanel and loads the stored UNDEFINED user into registeredUserV2, which
 * the three box listeners then read. When online, a tap switches the locale and stores a copy of
 * that user with the new language and a possibly adjusted level. It then starts a CSV download
 * whose result is written to the database, and opens SettingActivity. onResume sets the layout
 * direction to match the current language.
 */
package com.welmerix.mobil.activity;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.percentlayout.widget.PercentRelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welmerix.mobil.R;
import com.welmerix.mobil.component.TextViewOpenSansBold;
import com.welmerix.mobil.component.TextViewOpenSansRegular;
import com.welmerix.mobil.component.listener.OneShotClickListener;
import com.welmerix.mobil.storage.SinglePreference;
import com.welmerix.mobil.storage.SinglePreferenceLastUser;
import com.welmerix.mobil.util.ConnectionDetector;
import com.welmerix.mobil.util.DownloadCSVAsyncTask;
import com.welmerix.mobil.util.TextSizeUtil;
import com.welmerix.mobil.util.UpdateDBAsyncTask;
import com.welmerix.mobil.util.model.RegisteredUserV2;
import com.welmerix.mobil.util.model.UserLevel;
import com.welmerix.mobil.util.model.UserType;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

public class SideLanguageActivity extends BaseActivity {

    private static final String LOG_TAG = "Side Language Activity";

    @BindView(R.id.side_language_screen_main_layout)
    PercentRelativeLayout main_layout;

    @BindView(R.id.side_language_screen_tr_box)
    LinearLayout btnTr;

    @BindView(R.id.side_language_screen_tr_title_textView)
    TextViewOpenSansBold txtTrTitle;

    @BindView(R.id.side_language_screen_tr_desc_1_textView)
    TextViewOpenSansRegular txtTrDesc1;

    @BindView(R.id.side_language_screen_tr_desc_2_textView)
    TextViewOpenSansRegular txtTrDesc2;

    @BindView(R.id.side_language_screen_az_box)
    LinearLayout btnAz;

    @BindView(R.id.side_language_screen_az_title_textView)
    TextViewOpenSansBold txtAzTitle;

    @BindView(R.id.side_language_screen_az_desc_1_textView)
    TextViewOpenSansRegular txtAzDesc1;

    @BindView(R.id.side_language_screen_az_desc_2_textView)
    TextViewOpenSansRegular txtAzDesc2;

    @BindView(R.id.side_language_screen_ar_box)
    LinearLayout btnAr;

    @BindView(R.id.side_language_screen_ar_title_textView)
    TextViewOpenSansBold ar_title_text;

    @BindView(R.id.side_language_screen_ar_desc_1_textView)
    TextViewOpenSansRegular ar_desc_1_textView;

    @BindView(R.id.side_language_screen_ar_desc_2_textView)
    TextViewOpenSansRegular ar_desc_2_textView;

    /**
     * Every language choice checks this first; when offline, the tap only shows a toast.
     */
    ConnectionDetector connectionDetector;
    /**
     * Loaded once in initViews. setUserPref copies from this object but does not replace it, so
     * later taps on this screen still copy from the original snapshot.
     */
    private RegisteredUserV2 registeredUserV2;
    private MixpanelAPI mixPanel;
    private DownloadCSVAsyncTask downloadCSVAsyncTask;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_side_language;
    }

    @Override
    protected void initViews() {

        // Binding must come before setTextSize and the listener setup, because both use the bound
        // views.
        ButterKnife.bind(this);
        setTextSize();
        
        connectionDetector = new ConnectionDetector(this);
        mixPanel = MixpanelAPI.getInstance(this, getString(R.string.mixpanel_token));
        mixPanel.track("Ayarlar Dil Seçim Ekranı");


        // Loaded before the listeners are attached, so the listeners can assume it is set.
        registeredUserV2 = getUserWithTypeV2(SinglePreferenceLastUser.getInstance().read());

        btnAz.setOnClickListener(azBoxClickListener);
        btnTr.setOnClickListener(trBoxClickListener);
        btnAr.setOnClickListener(arBoxClickListener);
    }


    @Override
    protected void exceptionHandler() {

    }


    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    protected void initializeFacebookSDK() {

    }


    @Override
    protected void onDestroy() {
        mixPanel.flush();
        super.onDestroy();
        Log.v(LOG_TAG, "onDestroy()");
    }

    /**
     * Upper-cases the stored last-user string before matching it. Every value, UNDEFINED or any
     * other, returns the same stored UNDEFINED user object. A null argument would throw at
     * toUpperCase.
     */
    private RegisteredUserV2 getUserWithTypeV2(String userType) {

        userType = userType.toUpperCase();
        switch (userType) {


            case "UNDEFINED":
                Log.v(LOG_TAG, "getUserWithType returns UNDEFINED user");
                return SinglePreference.getInstance(UserType.UNDEFINED).readObjectV2(UserType.UNDEFINED);

            default:
                Log.v(LOG_TAG, "getUserWithType returns null user");
                return SinglePreference.getInstance(UserType.UNDEFINED).readObjectV2(UserType.UNDEFINED);


        }
    }

    /**
     * Builds a new user object and copies every setting from the current one but the language
     * and the level. The level is also written on its
     * own. The last user is then set to UNDEFINED, and that preference is enabled before the
     * object is written.
     */
    private void setUserPref(String language, UserLevel userLevel) {

        RegisteredUserV2 registeredUserV2 = new RegisteredUserV2();

        registeredUserV2.setLanguage(language);
        registeredUserV2.setEmail(this.registeredUserV2.getEmail());
        registeredUserV2.setId(this.registeredUserV2.getId());
        registeredUserV2.setEmailNotificationOpen(this.registeredUserV2.isEmailNotificationOpen());
        registeredUserV2.setDbVersionAZ(this.registeredUserV2.getDbVersionAZ());
        registeredUserV2.setDatabaseVersion(this.registeredUserV2.getDatabaseVersion());
        registeredUserV2.setMobileNotificationOpen(this.registeredUserV2.isMobileNotificationOpen());
        registeredUserV2.setAudioNotificationOpen(this.registeredUserV2.isAudioNotificationOpen());
        registeredUserV2.setFrequency(this.registeredUserV2.getFrequency());
        registeredUserV2.setUserLevel(userLevel);
        registeredUserV2.setUsertype(this.registeredUserV2.getUsertype());
        registeredUserV2.setRequestPhone(this.registeredUserV2.getRequestPhone());
        registeredUserV2.setFirstClock(this.registeredUserV2.getFirstClock());
        registeredUserV2.setLastClock(this.registeredUserV2.getLastClock());

        // The level is also stored on its own, apart from the user object written below.
        SinglePreference.getInstance().writeUserLevel(registeredUserV2.getUserLevel());
        Log.e(LOG_TAG, "user level :" + registeredUserV2.toString());
        SinglePreferenceLastUser.getInstance().setSinglePreferenceLastUserEnabled(true);
        SinglePreferenceLastUser.getInstance().write(UserType.UNDEFINED);
        SinglePreference.getInstance(UserType.UNDEFINED).setSinglePreferenceEnabled(true);
        SinglePreference.getInstance(UserType.UNDEFINED).writeObjectV2(UserType.UNDEFINED, registeredUserV2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setDirection();
    }

    /**
     * For a non-Arabic language the direction is set only when it is not already LTR. Arabic goes
     * through mirroredView instead.
     */
    private void setDirection(){
        if (!getLocaleLanguage().equalsIgnoreCase("ar")) {
            if (main_layout.getLayoutDirection() != View.LAYOUT_DIRECTION_LTR) {
                Log.i(LOG_TAG, "ltr girdi");
                main_layout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        } else {
            mirroredView(main_layout);
        }

    }

    /**
     * The download and the database write form a chain: the update task starts only when the
     * download callback fires. SettingActivity is launched right after the download starts,
     * without waiting, so the settings screen opens while the data is still loading.
     */
    private void updateDatabase(final UserLevel userLevel) {

        // Download the latest CSV data and update the database with it.

        downloadCSVAsyncTask = new DownloadCSVAsyncTask(this, resultWordsList -> {
            Log.v(LOG_TAG, "Download Async Task is completed.");

            // Write the downloaded words to the database on another thread.
            UpdateDBAsyncTask updateDBAsyncTask = new UpdateDBAsyncTask(SideLanguageActivity.this, () -> {

                Log.v(LOG_TAG, " is completed.");
            });
            updateDBAsyncTask.execute(resultWordsList);

        });

        downloadCSVAsyncTask.execute();

        launchSubActivity(SettingActivity.class);
    }


    /**
     * Titles get getSize20 and descriptions get getSize13, both in dp, so all three language boxes
     * share one scale.
     */
    private void setTextSize() {

        txtTrTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextSizeUtil.getSize20());
        txtTrDesc1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextSizeUtil.getSize13());
        txtTrDesc2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextSizeUtil.getSize13());

        txtAzTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextSizeUtil.getSize20());
        txtAzDesc1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextSizeUtil.getSize13());
        txtAzDesc2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextSizeUtil.getSize13());

        ar_title_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextSizeUtil.getSize20());
        ar_desc_1_textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextSizeUtil.getSize13());
        ar_desc_2_textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextSizeUtil.getSize13());
    }



    /**
     * Turkish keeps the user's current level unchanged, unlike the other two choices. The locale
     * is switched before the preferences are written and the database update starts.
     */
    OneShotClickListener trBoxClickListener = new OneShotClickListener(1000) {
        @Override
        public void onOneShotClick(View v) {
            if (connectionDetector.isConnected()) {

                setLocalLanguage("tr");

                setUserPref("tr",registeredUserV2.getUserLevel());
                updateDatabase(registeredUserV2.getUserLevel());
            } else showToastShort(getString(R.string.connect_to_internet));
        }
    };

    OneShotClickListener azBoxClickListener = new OneShotClickListener(1000) {
        @Override
        public void onOneShotClick(View v) {
            if (connectionDetector.isConnected()) {

                setLocalLanguage("az");

                UserLevel userLevel;

                // For example, a BUSINESS user choosing Azerbaijani is stored as ADVANCED. That
                // same level is passed to updateDatabase, and any other level passes through as it
                // is.
                if(registeredUserV2.getUserLevel() == UserLevel.BUSINESS) {
                    Log.e(LOG_TAG,registeredUserV2.getUserLevel().toString());
                     userLevel = UserLevel.ADVANCED;

                } else userLevel = registeredUserV2.getUserLevel();

                setUserPref("az",userLevel);
                updateDatabase(userLevel);

            } else showToastShort(getString(R.string.connect_to_internet));
        }
    };

    OneShotClickListener arBoxClickListener = new OneShotClickListener(1000) {
        @Override
        public void onOneShotClick(View v) {
            // Returns early when offline, so nothing is written and no download starts.
            if (!connectionDetector.isConnected()) {
                showToastShort(getString(R.string.connect_to_internet));
                return;
            }
            setLocalLanguage("ar");

            UserLevel userLevel;

            // Arabic applies the same BUSINESS to ADVANCED mapping as Azerbaijani.
            if(registeredUserV2.getUserLevel() == UserLevel.BUSINESS) {
                Log.e(LOG_TAG,registeredUserV2.getUserLevel().toString());
                userLevel = UserLevel.ADVANCED;

            } else userLevel = registeredUserV2.getUserLevel();

            setUserPref("ar",userLevel);
            updateDatabase(userLevel);
        }
    };
}
