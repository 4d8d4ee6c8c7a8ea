/*
 * Shows and edits the stored user's settings: email address and email notifications, mobile and
 * audio notifications, notification frequency and hours, word level and app language. initViews
 * reads the user from SinglePreference, fills the views and only then attaches the listeners. Each
 * switch change or picker result builds a send model, posts it through a freshly built
 * SettingsService and shows progress, and settingServiceListener receives the answers. The answer
 * callbacks update registeredUserV2, write it back to SinglePreference and reschedule
 * notifications through NotifyUtil. Email and level answers can also start a word database
 * download when the server's version differs from the one in VersionPreferences. Fields such as
 * isGoForNotification, the notification direction strings and the clock values carry state from a
 * request to its answer.
 */
package com.welmerix.mobil.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.percentlayout.widget.PercentRelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.welmerix.mobil.R;
import com.welmerix.mobil.application.App;
import com.welmerix.mobil.component.EditTextOpenSansRegular;
import com.welmerix.mobil.component.TextViewOpenSansBold;
import com.welmerix.mobil.component.TextViewOpenSansRegular;
import com.welmerix.mobil.component.TextViewOpenSansSemiBold;
import com.welmerix.mobil.component.listener.OneShotClickListener;
import com.welmerix.mobil.component.listener.SwitchOnChangedListener;
import com.welmerix.mobil.error.ErrorModel;
import com.welmerix.mobil.exception.ExceptionHandler;
import com.welmerix.mobil.json.responsemodel.SettingResponse;
import com.welmerix.mobil.json.sendmodel.ChangeAudioNotification;
import com.welmerix.mobil.json.sendmodel.ChangeFrequency;
import com.welmerix.mobil.json.sendmodel.ChangeLevel;
import com.welmerix.mobil.json.sendmodel.ChangeMail;
import com.welmerix.mobil.json.sendmodel.ChangeMobileNotification;
import com.welmerix.mobil.listener.SettingServiceListener;
import com.welmerix.mobil.listener.model.ResponseEventModel;
import com.welmerix.mobil.service.SettingsService;
import com.welmerix.mobil.sql.model.WordTableModel;
import com.welmerix.mobil.storage.NotificationPreference;
import com.welmerix.mobil.storage.SinglePreference;
import com.welmerix.mobil.storage.SinglePreferenceLastUser;
import com.welmerix.mobil.storage.VersionPreferences;
import com.welmerix.mobil.util.ConnectionDetector;
import com.welmerix.mobil.util.DownloadCSVAsyncTask;
import com.welmerix.mobil.util.HttpLink;
import com.welmerix.mobil.util.NotifyUtil;
import com.welmerix.mobil.util.RequestCode;
import com.welmerix.mobil.util.TextSizeUtil;
import com.welmerix.mobil.util.UpdateDBAsyncTask;
import com.welmerix.mobil.util.model.Frequency;
import com.welmerix.mobil.util.model.RegisteredUserV2;
import com.welmerix.mobil.util.model.UserLanguage;
import com.welmerix.mobil.util.model.UserLevel;
import com.welmerix.mobil.util.model.UserType;
import com.welmerix.mobil.util.model.WatchSettingError;
import com.welmerix.mobil.util.model.WatchSettingView;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Supplies getContext, getLayoutResourceId and initViews to BaseActivity and uses the inherited
 * progress, toast, alert, version and activity-launch helpers throughout.
 */
public class SettingActivity extends BaseActivity
{
    /**
     * Serves as the log tag, the Mixpanel event name tracked in initViews and the analytics screen
     * name sent in onResume.
     */
    private static final String LOG_TAG = "SETTING ACTIVITY";
    private ConnectionDetector connectionDetector;
    /**
     * In-memory copy of the stored user. Every accepted change is applied to this object and then
     * written back with SinglePreference.writeObjectV2 under the object's own user type, so the
     * screen and storage stay in step.
     */
    private RegisteredUserV2 registeredUserV2;
    /**
     * Replaced with a new SettingsService before every request, so it holds the one built for the
     * latest request.
     */
    private SettingsService service;
    private UserLevel userLevel;

    /**
     * Direction of the last email notification change, "true" or "false". getMailNotification
     * reads it to decide what to store, so it must be set before that answer arrives.
     */
    public String mailNotification;
    /**
     * Direction of the last mobile or audio change, set by the switch listeners and read by
     * getMobileNotification and getAudioNotification when the answer arrives.
     */
    private String mobileNotification, audioNotification;
    private NotifyUtil notifyUtil;

    public Map<String, String> mailMap = new HashMap<>();
    /**
     * Filled from the stored user in fillData and updated by each notification answer, so it holds
     * the last state the server accepted.
     */
    public Map<Integer, Boolean> notificationStateMap = new HashMap<>();

    /**
     * Starts as the stored user's frequency in initViews. getFrequency replaces it when a picked
     * value matches a Frequency constant, and it is then used for rescheduling.
     */
    private Frequency notifyFrequency;
    /**
     * Copied from the stored user in initViews and updated by the mobile and audio answers.
     * isMobileNotify gates the frequency picker and the rescheduling in getFrequency.
     */
    private boolean isMobileNotify, isAudioNotify;
    /**
     * Server id of the user, set only in fillData. The mobile, audio, frequency and level requests
     * send it, while the email requests use registeredUserV2.getId() directly.
     */
    private String userId;

    private MixpanelAPI mixPanel;

    /**
     * Holds the word download started from a database update prompt.
     */
    private DownloadCSVAsyncTask downloadCSVAsyncTask;

    @BindView(R.id.setting_screen_main_layout)      PercentRelativeLayout main_layout;

    @BindView(R.id.setting_screen_setting_textView)
    TextViewOpenSansRegular txtSettings;

    @BindView(R.id.setting_screen_profile_textView)
    TextViewOpenSansBold txtProfile;

    @BindView(R.id.setting_screen_notification_setting_textView)
    TextViewOpenSansBold txtNotificationSettings;

    @BindView(R.id.setting_screen_copyright_textView)
    TextViewOpenSansSemiBold txtCopyright;

    @BindView(R.id.setting_screen_all_rights_textView)
    TextViewOpenSansSemiBold txtAllRights;

    @BindView(R.id.setting_screen_ko_link_layout)
    LinearLayout lytKolink;
    private Tracker mTracker;

    @BindView(R.id.setting_screen_item1_ko_link_textView)
    TextViewOpenSansBold txtKoLink;

    @BindView(R.id.setting_screen_item4_email_textView)
    TextViewOpenSansRegular txtItemEmail;

    @BindView(R.id.setting_screen_item6_email_notification_textView)
    TextViewOpenSansSemiBold txtItemEmailNotification;

    @BindView(R.id.setting_screen_item7_mobile_notification_textView)
    TextViewOpenSansSemiBold txtItemMobileNotification;

    @BindView(R.id.setting_screen_item8_audio_notification_textView)
    TextViewOpenSansSemiBold txtItemAudioNotification;

    @BindView(R.id.setting_screen_item5_english_level_textView)
    TextViewOpenSansSemiBold txtItemEnglishLevel;

    @BindView(R.id.setting_screen_item9_notification_frequency_textView)
    TextViewOpenSansSemiBold txtItemFrequency;

    @BindView(R.id.setting_screen_level_textView)
    TextViewOpenSansRegular txtEnglishLevel;

    @BindView(R.id.setting_screen_frequencies_textView)
    TextViewOpenSansRegular txtFrequency;

    @BindView(R.id.setting_screen_email_textView)
    TextViewOpenSansSemiBold txtEmail;

    @BindView(R.id.setting_screen_user_agreement_textView)
    TextViewOpenSansSemiBold txtUserAgreement;

    @BindView(R.id.setting_screen_item2_language)
    TextViewOpenSansSemiBold txtLanguage2;

    @BindView(R.id.setting_screen_language_textView)
    TextViewOpenSansRegular txtLanguage;

    @BindView(R.id.setting_screen_frequencies_box1)         RelativeLayout btnLayoutFrequency1;
    @BindView(R.id.setting_screen_frequencies_box2)         RelativeLayout btnLayoutFrequency2;

    @BindView(R.id.setting_screen_select_level_box1)        RelativeLayout btnLayoutSelectLevel1;
    @BindView(R.id.setting_screen_select_level_box2)        RelativeLayout btnLayoutSelectLevel2;

    @BindView(R.id.setting_screen_select_language_box1)     RelativeLayout languageBox1;
    @BindView(R.id.setting_screen_select_language_box2)     RelativeLayout languageBox2;

    @BindView(R.id.setting_screen_email_address_email_box)  LinearLayout btnLayEmailAddressEmailBox;

    @BindView(R.id.setting_screen_mobile_notification_switch)      Switch switchMobile;
    @BindView(R.id.setting_screen_email_notification_switch)      Switch switchEmail;
    @BindView(R.id.setting_screen_audio_notification_switch)      Switch switchAudioVibrate;
    @BindView(R.id.setting_screen_kelime_seviye_image) ImageView kelime_seviye_image;
    @BindView(R.id.setting_screen_uygulama_dili_image) ImageView uygulama_dili_image;
    @BindView(R.id.setting_screen_freq_image) ImageView freq_image;

    /**
     * Shared by both database update methods and read again inside their UpdateDBAsyncTask
     * callbacks after the tasks finish.
     */
    String language;

    @Override
    protected Context getContext()
    {
        // Returns the activity itself, used by NotifyUtil when scheduling notifications.
        return SettingActivity.this;
    }

    @Override
    protected int getLayoutResourceId()
    {
        // Layout that BaseActivity inflates; the @BindView ids below refer to views inside it.
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews()
    {
        // Binds the @BindView fields. Every view access after this, starting with setTextSize,
        // depends on it running first.
        ButterKnife.bind(this);

        setTextSize();

        connectionDetector = new ConnectionDetector(this);
        App application = (App) getApplication();
        mTracker = application.getDefaultTracker();

        // The token comes from resources. Opening the screen is tracked once per initViews call
        // under LOG_TAG.
        mixPanel = MixpanelAPI.getInstance(this, getString(R.string.mixpanel_token));
        mixPanel.track(LOG_TAG);

        // Both links are formatted before the user check, so they are in place even when the
        // activity redirects to LevelActivity.
        formatUserAgreementText();
        formatKoLink();

        // The type of the last user is read as a string and decides which views fillData fills.
        String userTypeStr = SinglePreferenceLastUser.getInstance().read();
        Log.v(LOG_TAG, "read user type as  " + userTypeStr);
        registeredUserV2 = getUserWithTypeV2(userTypeStr);
        // Without a stored user the activity switches to LevelActivity and returns before any
        // listener is attached and before the notification fields are read from the user.
        if(registeredUserV2 == null) {
            Log.v(LOG_TAG, "Registered user is null. Redirect the user the Level Activity.");
            launchSubActivity(LevelActivity.class);
            return;
        }
        fillData(userTypeStr, registeredUserV2);
        // getVersionCode returns -1 when reading fails; in that case "0" is kept instead of "-1".
        int versionCode =  getVersionCode();
        if(versionCode == -1) {
            Log.d(LOG_TAG, "There is version code reading problem.");
            versionCodeStr = "0";
        }
        else {
            versionCodeStr = String.valueOf(versionCode);
        }

        // The switch listeners are attached only after fillData has called setChecked on each
        // switch, so filling the screen sends no requests.
        switchEmail.setOnCheckedChangeListener(switchEmailListener);
        switchAudioVibrate.setOnCheckedChangeListener(switchAudioListener);
        switchMobile.setOnCheckedChangeListener(switchMobileListener);

        // Both boxes of each row share one listener instance, so a tap on either opens the same
        // picker.
        btnLayoutSelectLevel1.setOnClickListener(selectLevelClickListener);
        btnLayoutSelectLevel2.setOnClickListener(selectLevelClickListener);

        btnLayoutFrequency1.setOnClickListener(selectFrequencyClickListener);
        btnLayoutFrequency2.setOnClickListener(selectFrequencyClickListener);

        // The email box, the email value and the email label all open the same address dialog.
        btnLayEmailAddressEmailBox.setOnClickListener(textEmailChangeClickListener);
        txtItemEmail.setOnClickListener(textEmailChangeClickListener);
        txtEmail.setOnClickListener(textEmailChangeClickListener);

        txtKoLink.setOnClickListener(txtKoLinkClickListener);
        lytKolink.setOnClickListener(lytKoLinkClickListener);

        languageBox1.setOnClickListener(selectLanguageClickListener);
        languageBox2.setOnClickListener(selectLanguageClickListener);

        // Read after fillData from the same user object, so these fields start equal to the switch
        // states fillData set.
        notifyFrequency = registeredUserV2.getFrequency();
        isMobileNotify = registeredUserV2.isMobileNotificationOpen();
        isAudioNotify = registeredUserV2.isAudioNotificationOpen();

    }

    /**
     * Copies the user's email, language, level, clocks, notification states and frequency into the
     * views and notificationStateMap.
     */
    private void fillData(String userTypeStr, RegisteredUserV2 registeredUserV2) {
        // Only UNDEFINED users are shown. For any other type the views keep their layout defaults
        // and userId stays null.
        if(userTypeStr.equalsIgnoreCase(UserType.UNDEFINED.name()))
        {
            Log.v(LOG_TAG, "fillData for UNDEFINED user");
            userId = registeredUserV2.getId();
            String email = this.registeredUserV2.getEmail();
            // An empty stored email shows the setting_eposta_write prompt in its place, so the row
            // never appears blank.
            if(email.equalsIgnoreCase("")) {
                txtItemEmail.setText(getString(R.string.setting_eposta_write));
                email = getString(R.string.setting_eposta_write);
            }
            txtItemEmail.setText(email);

                String language = registeredUserV2.getLanguage();
                // tr and az pick their own language name and level label; any other code,
                // including ar, falls to the Arabic name and level.
                switch (language) {
                    case "tr":
                        txtLanguage.setText(UserLanguage.TR.getLanguage());
                        txtEnglishLevel.setText(registeredUserV2.getUserLevel().getLevelTR());
                        break;
                    case "az":
                        txtLanguage.setText(UserLanguage.AZ.getLanguage());
                        txtEnglishLevel.setText(registeredUserV2.getUserLevel().getLevelAz());
                        break;
                    default:
                        txtLanguage.setText(UserLanguage.AR.getLanguage());
                        txtEnglishLevel.setText(registeredUserV2.getUserLevel().getLevelAr());
                        break;
                }

                // The stored user's clocks, 10 and 20 when none is stored, as the receivers do.
                notificationFirstClock = registeredUserV2.getLastClock() == 0 ? 10 : registeredUserV2.getFirstClock();
                notificationLastClock = registeredUserV2.getLastClock() == 0 ? 20 : registeredUserV2.getLastClock();

               // Each notification state is written both to notificationStateMap under its key and
               // to its switch.
               boolean mailNotification = registeredUserV2.isEmailNotificationOpen();
                notificationStateMap.put(1, mailNotification);
                switchEmail.setChecked(mailNotification);

                boolean mobileNotification = registeredUserV2.isMobileNotificationOpen();
                notificationStateMap.put(2, mobileNotification);
                switchMobile.setChecked(mobileNotification);

                boolean audioNotification = registeredUserV2.isAudioNotificationOpen();
                notificationStateMap.put(3, audioNotification);
                switchAudioVibrate.setChecked(audioNotification);
                // Audio notifications depend on mobile ones, so the audio switch is disabled while
                // mobile is off; getMobileNotification enables it again when mobile is turned on.
                if (!mobileNotification)
                    switchAudioVibrate.setEnabled(false);

               // The frequency's getFreq string is inserted into the side_frequency_gunde format
               // to build the label.
               String frequency = registeredUserV2.getFrequency().getFreq();
                frequency = String.format(getString(R.string.side_frequency_gunde), frequency);
                txtFrequency.setText(frequency);
            }

            else
            {
                Log.e(LOG_TAG, "User Type Error!");
            }
    }

    @Override
    protected void exceptionHandler() {
        // Routes uncaught exceptions, on any thread without its own handler, to an
        // ExceptionHandler built with this activity.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
    }

    @Override
    protected void initializeFacebookSDK() {
    }

    /**
     * Matches the type case-insensitively, but both branches read the UNDEFINED user from
     * SinglePreference, so the passed type only changes the log line.
     */
    private RegisteredUserV2 getUserWithTypeV2(String userType){
        switch (userType.toUpperCase()) {
            case "UNDEFINED":
                Log.v(LOG_TAG,"getUserWithType returns UNDEFINED user");
                return SinglePreference.getInstance(UserType.UNDEFINED).readObjectV2(UserType.UNDEFINED);
            default:
                Log.v(LOG_TAG, "getUserWithType returns null user");
                return SinglePreference.getInstance(UserType.UNDEFINED).readObjectV2(UserType.UNDEFINED);
        }
    }

    /** SWITCH Change EMAIL Listener **/
    SwitchOnChangedListener switchEmailListener = new SwitchOnChangedListener(1000){
        @Override
        public void onSwitchChange(View view, boolean isChecked) {

            // Offline changes return before any request; nothing here moves the switch back.
            if (!connectionDetector.isConnected()) {
                Toast.makeText(getApplicationContext(), getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
                return;
            }
            if (isChecked)
            {
                Log.v(LOG_TAG,"email notification is switched to on.");

                String eMailForText = registeredUserV2.getEmail();

                // No address yet: the dialog's OK button sends the address and turns notifications
                // on through emailSendModel, so no request is sent from here.
                if (eMailForText.equalsIgnoreCase(""))
                {
                    alertDialogEmail();

                    mailNotification = "true";
                }

                else
                {

                    ChangeMail changeMail = new ChangeMail();
                    changeMail.setId(registeredUserV2.getId());
                    changeMail.setOs("android");
                    changeMail.setNewMail("");
                    changeMail.setIsMailNotificationOpen("true");

                    // The stored user is updated before the server answers. onError moves the
                    // switch back but does not touch this stored value.
                    registeredUserV2.setEmailNotificationOpen(true);
                    UserType type = registeredUserV2.getUsertype();
                    SinglePreference.getInstance(type).writeObjectV2(type, registeredUserV2);

                    service = new SettingsService(SettingActivity.this, settingServiceListener, HttpLink.getDailyWords());
                    service.changeEmail(changeMail);
                    // Marks the pending request as a switch change, so a later onError moves the
                    // switch back.
                    isGoForNotification = true;
                    showProgressShort(getString(R.string.connecting));
                    WatchSettingError.getInstance(WatchSettingView.EMAIL_SWITCH).setIsOpening(true);
                }

            }
            else {
                Log.v(LOG_TAG,"email notification is switched to off.");
                String eMailForText = registeredUserV2.getEmail();

                // Without a stored email the off position sends nothing, since there is no address
                // to turn off.
                if (!eMailForText.equalsIgnoreCase(""))
                {

                    ChangeMail changeMail = new ChangeMail();
                    changeMail.setId(registeredUserV2.getId());
                    changeMail.setOs("android");
                    changeMail.setNewMail("");
                    changeMail.setIsMailNotificationOpen("false");

                    registeredUserV2.setEmailNotificationOpen(false);
                    UserType type = registeredUserV2.getUsertype();
                    SinglePreference.getInstance(type).writeObjectV2(type, registeredUserV2);

                    service = new SettingsService(SettingActivity.this, settingServiceListener, HttpLink.getDailyWords());
                    service.changeEmail(changeMail);
                    SettingActivity.this.isGoForNotification = true;
                    WatchSettingError.getInstance(WatchSettingView.EMAIL_SWITCH).setIsOpening(false);
                    showProgressShort(getString(R.string.connecting));

                }

            }
        }
    };

    /** SWITCH Change MOBILE Listener **/
    SwitchOnChangedListener switchMobileListener = new SwitchOnChangedListener(2000){
        @Override
        public void onSwitchChange(View view, boolean isChecked) {

            if (!connectionDetector.isConnected()) {
                Toast.makeText(getApplicationContext(), getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
                return;
            }
            if (isChecked)
            {
                Log.v(LOG_TAG,"mobile notification is switched to on.");
                ChangeMobileNotification changeMobileNotification = new ChangeMobileNotification();

                // userId is set in fillData only for UNDEFINED users and is null otherwise.
                changeMobileNotification.setId(userId);
                changeMobileNotification.setIsOpen("true");

                // Remembered so getMobileNotification knows which direction was requested; the
                // answer itself is not read for it.
                mobileNotification = "true";

                service = new SettingsService(SettingActivity.this, settingServiceListener, HttpLink.getDailyWords());
                service.changeMobileNotification(changeMobileNotification);
                showProgress(getString(R.string.connecting));
                // Records the mobile switch and the requested direction for onError to read back.
                WatchSettingError.getInstance(WatchSettingView.MOBILE_SWITCH).setIsOpening(true);
                isGoForNotification = true;
            }

            else
            {
                Log.v(LOG_TAG,"mobile notification is switched to off.");
                ChangeMobileNotification changeMobileNotification = new ChangeMobileNotification();

                changeMobileNotification.setId(userId);
                changeMobileNotification.setIsOpen("false");

                mobileNotification = "false";

                service = new SettingsService(SettingActivity.this, settingServiceListener, HttpLink.getDailyWords());
                service.changeMobileNotification(changeMobileNotification);
                showProgress(getString(R.string.connecting));
                isGoForNotification = true;
                WatchSettingError.getInstance(WatchSettingView.MOBILE_SWITCH).setIsOpening(false);

            }

        }
    };

    /** SWITCH Change AUDIO Listener **/
    SwitchOnChangedListener switchAudioListener = new SwitchOnChangedListener(2000){
        @Override
        public void onSwitchChange(View view, boolean isChecked) {

            if (!connectionDetector.isConnected()) {
                Toast.makeText(getApplicationContext(), getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
                Log.v(LOG_TAG, "Internet has lost.");
                if (isChecked) {
                    Log.i(LOG_TAG, "No connections are available. Switch is checked.");
                    switchAudioVibrate.setChecked(true);
                } else {
                    Log.i(LOG_TAG, "No connections are available. Switch is not checked.");
                    switchAudioVibrate.setChecked(false);
                }
                return;
            }

            if (isChecked) {
                Log.v(LOG_TAG,"audio notification is switched to on.");
                ChangeAudioNotification changeAudioNotification = new ChangeAudioNotification();

                changeAudioNotification.setId(userId);
                changeAudioNotification.setIsOpen("true");

                // Read by getAudioNotification to choose between the on and off branches.
                audioNotification = "true";

                service = new SettingsService(SettingActivity.this, settingServiceListener, HttpLink.getDailyWords());
                service.changeAudioNotification(changeAudioNotification);
                showProgress(getString(R.string.connecting));
                isGoForNotification = true;
                WatchSettingError.getInstance(WatchSettingView.AUDIO_SWITCH).setIsOpening(true);

            }

            else {

                Log.v(LOG_TAG,"audio notification is switched to off.");
                ChangeAudioNotification changeAudioNotification = new ChangeAudioNotification();

                changeAudioNotification.setId(userId);
                changeAudioNotification.setIsOpen("false");

                audioNotification = "false";

                service = new SettingsService(SettingActivity.this, settingServiceListener, HttpLink.getDailyWords());
                service.changeAudioNotification(changeAudioNotification);
                showProgress(getString(R.string.connecting));
                isGoForNotification = true;
                WatchSettingError.getInstance(WatchSettingView.AUDIO_SWITCH).setIsOpening(false);

            }
        }
    };

    /** SELECT LEVEL  Listener **/
    OneShotClickListener selectLevelClickListener = new OneShotClickListener(1000){
        @Override
        public void onOneShotClick(View view) {
            if (!connectionDetector.isConnected()) {
                Toast.makeText(getApplicationContext(), getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
                return;
            }

            Log.v(LOG_TAG, "select level is clicked.");

            Intent intent = new Intent(SettingActivity.this, SideLevelActivity.class);
            startActivityForResult(intent,RequestCode.SELECT_LEVEL.getCode());
        }
    };

    /** SELECT FREQUENCY LIST Listener **/
    OneShotClickListener selectFrequencyClickListener = new OneShotClickListener(1000){
        @Override
        public void onOneShotClick(View view) {
            if (!connectionDetector.isConnected()) {
                Toast.makeText(getApplicationContext(), getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
                return;
            }
            // The frequency picker does nothing while mobile notifications are off, as known from
            // initViews or from the last mobile answer.
            if(!isMobileNotify)
                return;

            Log.v(LOG_TAG, "select frequency is clicked.");

            Intent intent = new Intent(SettingActivity.this, SideFrequencyActivity.class);
            startActivityForResult(intent,RequestCode.FREQUENCY_LIST.getCode());
        }
    };

    /** TEXT CHANGE EMAIL Listener **/
    OneShotClickListener textEmailChangeClickListener = new OneShotClickListener(1000){
        @Override
        public void onOneShotClick(View view)
        {
            if (!connectionDetector.isConnected()) {
                Toast.makeText(getApplicationContext(), getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
                return;
            }

            alertDialogEmail();

        }
    };

    /** ANDROID KO LINK Listener **/
    OneShotClickListener lytKoLinkClickListener = new OneShotClickListener(100){
        // Opens the link for the user's language; a language other than tr, az or ar opens
        // nothing.
        @Override
        public void onOneShotClick(View view)
        {
            if(registeredUserV2.getLanguage().equalsIgnoreCase("tr")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(HttpLink.getKoLinkTr()));
                startActivity(intent);
            }
            else if (registeredUserV2.getLanguage().equalsIgnoreCase("az")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(HttpLink.getKoLinkAz()));
                startActivity(intent);
            }
            else if (registeredUserV2.getLanguage().equalsIgnoreCase("ar")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(HttpLink.getKoLinkAr()));
                startActivity(intent);
            }
        }
    };

    /** ANDROID TEXT KO LINK Listener **/
    OneShotClickListener txtKoLinkClickListener = new OneShotClickListener(1000){
        @Override
        public void onOneShotClick(View view) {
            // initViews installs the span, so taps open the link through the span's onClick.
            formatKoLink();
        }
    };

    /** CHANGE LANGUAGE Listener **/
    OneShotClickListener selectLanguageClickListener = new OneShotClickListener(300){
        // Starts SideLanguageActivity without a request code, so its outcome never reaches
        // onActivityResult.
        @Override
        public void onOneShotClick(View v)
        {
            if (!connectionDetector.isConnected()) {
                Toast.makeText(getApplicationContext(), getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(SettingActivity.this, SideLanguageActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Set by the email dialog's buttons after they are tapped.
     */
    String result ="";

    /** EMAIL TEXT ALERT DIALOG **/
    private String alertDialogEmail()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.setting_eposta_bildirim));
        alertDialogBuilder.setMessage(getResources().getString(R.string.setting_eposta_write));
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_email);
        final EditTextOpenSansRegular input = new EditTextOpenSansRegular(SettingActivity.this);
        alertDialogBuilder.setView(input);

        // The lambda runs when the user taps OK, after show has returned; the dialog closes after
        // the handler in both the valid and invalid case.
        alertDialogBuilder.setPositiveButton(R.string.tamam,(dialog, which) -> {

            if (isValidEmail(input.getText().toString()))
            {
                emailSendModel(input.getText().toString());
                result = "true";
            }
            else
            {
                showToastShort(getResources().getString(R.string.alerts_enter_valid_email));
                result = "false";
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.iptal, (dialog, which) -> result = "false");
        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
        return result;
    }

    /**
     * Applies the new address locally first, on the label, the stored user and the switch, then
     * sends it with email notifications turned on.
     */
    private void emailSendModel( String eMail) {

        Log.v(LOG_TAG, "emailSendModel()");
        Log.v(LOG_TAG, ""+eMail);
        service = new SettingsService(SettingActivity.this, settingServiceListener, HttpLink.getDailyWords());

        ChangeMail changeMail = new ChangeMail();
        changeMail.setNewMail(eMail);
        changeMail.setId(registeredUserV2.getId());
        changeMail.setOs("android");
        changeMail.setIsMailNotificationOpen("true");

        // Lets getMailNotification store notifications as open when that answer arrives.
        mailNotification = "true";
        txtItemEmail.setText(eMail);
        registeredUserV2.setEmail(eMail);
        registeredUserV2.setEmailNotificationOpen(true);
        UserType type = registeredUserV2.getUsertype();
        SinglePreference.getInstance(type).writeObjectV2(type, registeredUserV2);

        // switchEmailListener stays attached, so when the switch was off it receives this change;
        // since the email was set on registeredUserV2 above, it takes the branch for a stored
        // address.
        switchEmail.setChecked(true);
        showProgressShort(getResources().getString(R.string.please_wait));
        service.changeEmail(changeMail);
    }

    /** SETTING SERVICE LISTENER **/
    SettingServiceListener<String> settingServiceListener = new SettingServiceListener<String>(){

        // Hides progress and ends the switch request, so a later failure rolls no switch back.
        // State changes are applied in the typed callbacks below.
        @Override
        public void onComplete(ResponseEventModel<String> responseEventModel)
        {
            dismissProgress();
            isGoForNotification = false;
        }

        @Override
        public void onError(ErrorModel errorModel) {

            dismissProgress();
            showToastLong(errorModel.getMessage());

            // Resets the email field's hint on every error, switch-related or not.
            txtEmail.setHint(getResources().getString(R.string.setting_email_hint));

            if (isGoForNotification) {
                Log.v(LOG_TAG, "The error is related to switch");
                // WatchSettingError holds the switch and the direction of the last switch request.
                // Codes 1, 2 and 3 are email, mobile and audio, the same keys used in
                // notificationStateMap. The switch is set to the opposite of the attempted
                // direction; for example, code 2 with open true unchecks switchMobile. The listeners
                // are off meanwhile, so setting a switch back sends no new request.
                switchEmail.setOnCheckedChangeListener(null);
                switchMobile.setOnCheckedChangeListener(null);
                switchAudioVibrate.setOnCheckedChangeListener(null);
                int requestCode = WatchSettingError.getInstance(WatchSettingView.NONE).getCode();
                boolean open = WatchSettingError.getInstance(WatchSettingView.NONE).isOpening();
                Log.v(LOG_TAG, "code = " + requestCode + " open = " + open);
                switch (requestCode) {
                    case 1:     //Email Setting

                        if (open)
                            switchEmail.setChecked(false);
                        else
                            switchEmail.setChecked(true);

                        break;
                    case 2:     //Mobile Notification Setting

                        if (open)
                            switchMobile.setChecked(false);
                        else
                            switchMobile.setChecked(true);

                        break;
                    case 3:     //Audio Notification Setting

                        if (open)
                            switchAudioVibrate.setChecked(false);
                        else
                            switchAudioVibrate.setChecked(true);
                        break;
                }
                switchEmail.setOnCheckedChangeListener(switchEmailListener);
                switchMobile.setOnCheckedChangeListener(switchMobileListener);
                switchAudioVibrate.setOnCheckedChangeListener(switchAudioListener);
            }
            else
                Log.v(LOG_TAG, "The error is not related to switch");
        }

        @Override
        public void getChangeMail(SettingResponse data) {

            dismissProgress();

            String versionCode = data.getVersionCode();

            // A server version code above 6 shows the forced-update alert. Integer.parseInt throws
            // NumberFormatException on a null or non-numeric value, so the answer must carry a
            // number.
            if(Integer.parseInt(versionCode) > 6) {
                showAlert(getString(R.string.forcedToUpdate_message), getString(R.string.tamam),
                        (dialog, which) -> {
                            // If starting the store link throws, the inner block tries the same
                            // intent once more and, when that fails too, shows store_message; the
                            // dialog is dismissed on every path.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(HttpLink.getGoogleHttpLink())));
                                dialog.dismiss();
                            } catch (Exception e1) {
                                Log.d(LOG_TAG, "Market  " + e1.getMessage());
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(HttpLink.getGoogleHttpLink())));
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    Log.d(LOG_TAG, "http * " + e.getMessage());
                                    showToastLong(getString(R.string.store_message));
                                    dialog.dismiss();
                                }
                            }
                        }, getString(R.string.iptal), null).show();
            }

            // Runs even while the forced-update alert is showing, so both dialogs can appear
            // together.
            databaseUpdateChangeEmail(data);
        }

        @Override
        public void getChangeLevel(SettingResponse data)
        {
            dismissProgress();

            String versionCode = data.getVersionCode();

            if(Integer.parseInt(versionCode) > 6) {
                showAlert(getString(R.string.forcedToUpdate_message), getString(R.string.tamam),
                        (dialog, which) -> {

                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(HttpLink.getGoogleHttpLink())));
                                dialog.dismiss();
                            } catch (Exception e1) {
                                Log.d(LOG_TAG, "Market  " + e1.getMessage());
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(HttpLink.getGoogleHttpLink())));
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    Log.d(LOG_TAG, "http * " + e.getMessage());
                                    showToastLong(getString(R.string.store_message));
                                    dialog.dismiss();
                                }
                            }
                        }, getString(R.string.iptal), null).show();
            }
            else
                databaseUpdateChangeLevel(data);
        }

        @Override
        public void getMailNotification(SettingResponse data) {

            dismissProgress();
            showToastLong(data.getMessage());

            if (mailNotification.equalsIgnoreCase("true"))
            {
                registeredUserV2.setEmailNotificationOpen(true);
                UserType type = registeredUserV2.getUsertype();
                SinglePreference.getInstance(type).writeObjectV2(type, registeredUserV2);
                notificationStateMap.put(1, true);


            }
            else if (mailNotification.equalsIgnoreCase("false"))
            {
                registeredUserV2.setEmailNotificationOpen(false);
                UserType type = registeredUserV2.getUsertype();
                SinglePreference.getInstance(type).writeObjectV2(type, registeredUserV2);
                notificationStateMap.put(1, false);
            }
        }

        @Override
        public void getMobileNotification(SettingResponse data) {

            dismissProgress();
            showToastLong(data.getMessage());

            if (mobileNotification.equalsIgnoreCase("true"))
            {
                // Turning mobile on enables the audio switch again but resets isAudioNotify to
                // false; the audio switch keeps its checked state until an audio answer arrives.
                registeredUserV2.setMobileNotificationOpen(true);
                switchAudioVibrate.setEnabled(true);

                UserType type = registeredUserV2.getUsertype();

                Frequency frequency=registeredUserV2.getFrequency();
                SinglePreference.getInstance(type).writeObjectV2(type, registeredUserV2);
                notificationStateMap.put(2, true);

                isMobileNotify=true;
                isAudioNotify=false;
                // notificationFirstClock and notificationLastClock are the stored user's clocks, or
                // those of a frequency result that arrived earlier in this activity instance. The
                // next notification is scheduled from them and the stored frequency.
                NotifyUtil.getInstance().setNextNotificationTime(getContext(), frequency, notificationFirstClock, notificationLastClock);
                NotificationPreference.getInstance().setNotificationRunBeforeEnabled();

            }
            else if (mobileNotification.equalsIgnoreCase("false"))
            {

                // Turning mobile off also turns audio off, both on screen and in the stored user,
                // before writing it back.
                Log.v(LOG_TAG, "mobile notification is closed.");

                isMobileNotify=false;
                isAudioNotify=false;
                NotificationPreference.getInstance().setNotificationRunBeforeEnabled();

                registeredUserV2.setMobileNotificationOpen(false);
                // The audio listener stays attached while this unchecks the switch, so if it was
                // checked that listener receives the change.
                switchAudioVibrate.setChecked(false);
                switchAudioVibrate.setEnabled(false);
                registeredUserV2.setAudioNotificationOpen(false);

                UserType type = registeredUserV2.getUsertype();
                SinglePreference.getInstance(type).writeObjectV2(type, registeredUserV2);
                    notificationStateMap.put(2, false);
            }
        }

        @Override
        public void getAudioNotification(SettingResponse data) {

            dismissProgress();
            showToastLong(data.getMessage());

            if (audioNotification.equalsIgnoreCase("true"))
            {
                registeredUserV2.setAudioNotificationOpen(true);
                UserType type = registeredUserV2.getUsertype();

                SinglePreference.getInstance(type).writeObjectV2(type, registeredUserV2);
                notificationStateMap.put(3, true);
                isAudioNotify=true;
                if(isMobileNotify)
                {
                }
            }
            else if (audioNotification.equalsIgnoreCase("false")) {

                registeredUserV2.setAudioNotificationOpen(false);
                UserType type = registeredUserV2.getUsertype();
                SinglePreference.getInstance(type).writeObjectV2(type, registeredUserV2);
                notificationStateMap.put(3, false);
                isAudioNotify=false;
            }
        }

        @Override
        public void getFrequency(SettingResponse data)
        {
            dismissProgress();
            showToastLong(data.getMessage());
            for(Frequency freq:Frequency.values())
            {
                if(freq.getFreq().equals(notificationFrequency))
                {
                    registeredUserV2.setFrequency(freq);
                    notifyFrequency=freq;
                }
            }

            // Rescheduled only while mobile notifications are on; the clocks are stored either
            // way.
            if(isMobileNotify)
            {
                NotifyUtil.getInstance().setNextNotificationTime(getContext(), notifyFrequency, notificationFirstClock, notificationLastClock);
                NotificationPreference.getInstance().setNotificationRunBeforeEnabled();

            }
            // The clocks picked in SideFrequencyActivity are kept even when no Frequency constant
            // matched.
            registeredUserV2.setFirstClock(notificationFirstClock);
            registeredUserV2.setLastClock(notificationLastClock);

            UserType type = registeredUserV2.getUsertype();
            SinglePreference.getInstance(type).writeObjectV2(type, registeredUserV2);
            // The label uses the picked string directly, not the matched constant.
            String frequency = String.format(getString(R.string.side_frequency_gunde), notificationFrequency);
            txtFrequency.setText(frequency);
        }
    };

    /**
     * Clock range of the stored user, then of the last frequency result.
     */
    int notificationFirstClock;
    int notificationLastClock;

    /**
     * Frequency string picked in SideFrequencyActivity, kept until getFrequency applies it.
     */
    private String notificationFrequency;
    /**
     * True after a switch request, false after a frequency or level request or any answer.
     * onError reads it to decide whether to roll a switch back.
     */
    private boolean isGoForNotification;
    private String oldPassword;
    /**
     * Set in initViews from getVersionCode, or "0" when reading fails.
     */
    private String versionCodeStr;

    /** INTENT RESULT **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RequestCode.FREQUENCY_LIST.getCode())
        {
            if (data != null)
            {
                String notificationFrequency=data.getStringExtra("frequency");
                // Missing extras default to 12 and 18 for the first and last clock, unlike the 10
                // and 20 fillData uses when none are stored.
                int firstClock=data.getIntExtra("first_clock",12);
                int lastClock=data.getIntExtra("last_clock",18);
                Log.v(LOG_TAG," selected freq -->"+notificationFrequency);
                Log.v(LOG_TAG," firstClock -->"+firstClock);
                Log.v(LOG_TAG," lastClock -->"+lastClock);

                service = new SettingsService(SettingActivity.this, settingServiceListener, HttpLink.getDailyWords());
                // Kept in fields because getFrequency, which runs when the answer arrives, needs
                // them.
                this.notificationFrequency=notificationFrequency;
                notificationFirstClock=firstClock;
                notificationLastClock=lastClock;
                ChangeFrequency changeFrequency = new ChangeFrequency();
                changeFrequency.setId(userId);
                changeFrequency.setCount(notificationFrequency);
                service.changeNotificationFrequency(changeFrequency);
                showProgress(getString(R.string.connecting));
                // A frequency change is not a switch change, so onError leaves the switches as
                // they are.
                isGoForNotification = false;
            }
        }

        else if (requestCode == RequestCode.SELECT_LEVEL.getCode())
        {
            if (data != null)
            {
                // The level is written to SinglePreference and shown on screen before the server
                // answers; registeredUserV2 receives it later in changeLevel.
                UserLevel userLevelSelected=(UserLevel) data.getSerializableExtra("select_slide_level");

                ChangeLevel changeLevel = new ChangeLevel();
                changeLevel.setId(userId);
                changeLevel.setNewLevel(userLevelSelected.getLevelEN());
                changeLevel.setOs("android");
                userLevel=userLevelSelected;
                SinglePreference.getInstance().writeUserLevel(userLevel);
                Log.e(LOG_TAG,"level degisti");
                service = new SettingsService(SettingActivity.this, settingServiceListener, HttpLink.getDailyWords());
                Log.d(LOG_TAG, String.format("db version from shared prefs : %s", VersionPreferences.getInstance().readVersion()));
                // Only tr, az and ar update the label; another language leaves the old text.
                switch (registeredUserV2.getLanguage()) {
                    case "tr":
                        txtEnglishLevel.setText(userLevel.getLevelTR());
                        break;
                    case "az":
                        txtEnglishLevel.setText(userLevel.getLevelAz());
                        break;
                    case "ar":
                        txtEnglishLevel.setText(userLevel.getLevelAr());
                        break;
                }

                service.changeLevel(changeLevel);
                showProgress(getString(R.string.connecting));
                isGoForNotification = false;

            }
            else
            {
                Log.v(LOG_TAG, " null data.");
            }
        }

    }

    private void changeEmail(SettingResponse data)
    {
        showToastLong(data.getMessage());
        String emailFromPref = mailMap.get("new");
    }

    /**
     * Compares the server's word database version for the user's language with the one in
     * VersionPreferences. When they differ, ignoring case, it offers to download the word CSV and
     * rebuild the database.
     */
    private void databaseUpdateChangeEmail(SettingResponse response) {

        // Stored in the field, not a local, because the update callback reads it after the async
        // tasks finish; a later call changes what that callback sees.
        language = registeredUserV2.getLanguage();
        String databaseVersionFromSP;
        String databaseVersionSent;

        // tr, az and ar each have their own pair of server and stored versions.
        if(language.equalsIgnoreCase("tr")) {
            databaseVersionSent = response.getDatabaseVersion();
            databaseVersionFromSP = VersionPreferences.getInstance().readVersion();
        }
        else if(language.equalsIgnoreCase("az")) {
            databaseVersionSent = response.getDbVersionAZ();
            databaseVersionFromSP = VersionPreferences.getInstance().readVersionAZ();
        }
        else if(language.equalsIgnoreCase("ar")) {
            databaseVersionSent = response.getDbVersionAR();
            databaseVersionFromSP = VersionPreferences.getInstance().readVersionAR();
        }
        else
        {
            // Every other language is compared against the default version fields, as in
            // databaseUpdateChangeLevel.
            databaseVersionSent = response.getDatabaseVersion();
            databaseVersionFromSP = VersionPreferences.getInstance().readVersion();
        }

        // Equal versions end here with no prompt; for email answers there is nothing else to do.
        if (!databaseVersionSent.equalsIgnoreCase(databaseVersionFromSP)) //eger dbversiyonu farkli ise
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            alertDialog.setTitle(getString(R.string.update_title));

            alertDialog.setMessage(getString(R.string.update_warning));

            // Only OK starts the download; the dialog has no negative button.
            alertDialog.setPositiveButton(getString(android.R.string.ok), (dialog, which) ->
            {
                Log.d(LOG_TAG, "Database to be updated.");
                /*Download CSV from server*/
                downloadCSVAsyncTask = (DownloadCSVAsyncTask) new DownloadCSVAsyncTask(SettingActivity.this, new DownloadCSVAsyncTask.CsvTask() {
                    @Override public void getWordList(List<WordTableModel> wordTableModels) {

                        Log.v(LOG_TAG, "Download Async Task is completed.");
                        if(wordTableModels != null) {

                            for(WordTableModel model : wordTableModels) {
                                Log.v(LOG_TAG, " " + model.getEnWord());
                            }

                            UpdateDBAsyncTask updateDBAsyncTask = new UpdateDBAsyncTask(SettingActivity.this, () ->
                            {
                                Log.v(LOG_TAG, " is completed.");
                                // The new version is written only after UpdateDBAsyncTask
                                // completes. An interrupted download or update therefore leaves
                                // the versions unequal, and the prompt appears again on the next
                                // response. Languages other than tr, az and ar store no version on
                                // this path.
                                if(language.equalsIgnoreCase("tr"))
                                {
                                    VersionPreferences.getInstance().setCheckedVersion();       //database checked
                                    VersionPreferences.getInstance().writeVersion(response.getDatabaseVersion());
                                }
                                else if(language.equalsIgnoreCase("az")) {
                                    VersionPreferences.getInstance().setCheckedVersionAZ();       //database checked
                                    VersionPreferences.getInstance().writeVersionAZ(response.getDbVersionAZ());
                                }
                                else if(language.equalsIgnoreCase("ar")) {
                                    VersionPreferences.getInstance().setCheckedVersionAR();       //database checked
                                    VersionPreferences.getInstance().writeVersionAR(response.getDbVersionAR());
                                }
                            });
                            updateDBAsyncTask.execute(wordTableModels);
                        }
                    }
                }).execute();
            });
            alertDialog.show();

        }
    }

    /**
     * Shows the message and copies userLevel, set in onActivityResult, into the stored user.
     */
    final void changeLevel(SettingResponse data)
    {
        showToastLong(data.getMessage());
        registeredUserV2.setUserLevel(userLevel);
        UserType type = registeredUserV2.getUsertype();
        SinglePreference.getInstance(type).writeObjectV2(type, registeredUserV2);
    }

    /**
     * Same version check as databaseUpdateChangeEmail, but changeLevel runs only when the versions
     * match or after the database update completes, so closing the prompt without OK stores no
     * level.
     */
    private void databaseUpdateChangeLevel(SettingResponse response) {

        String databaseVersionFromSP;
        String databaseVersionSent;

        language = registeredUserV2.getLanguage();

        if(language.equalsIgnoreCase("tr")) {
            databaseVersionSent = response.getDatabaseVersion();
            databaseVersionFromSP = VersionPreferences.getInstance().readVersion();
        }
        else if(language.equalsIgnoreCase("az")) {
            databaseVersionSent = response.getDbVersionAZ();
            databaseVersionFromSP = VersionPreferences.getInstance().readVersionAZ();
        }
        else if(language.equalsIgnoreCase("ar")) {
            databaseVersionSent = response.getDbVersionAR();
            databaseVersionFromSP = VersionPreferences.getInstance().readVersionAR();
        }
        else {
            databaseVersionSent = response.getDatabaseVersion();
            databaseVersionFromSP = VersionPreferences.getInstance().readVersion();
        }

        if (!databaseVersionSent.equalsIgnoreCase(databaseVersionFromSP)) //eger dbversiyonu farkli ise
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(getString(R.string.update_title));
            alertDialog.setMessage(getString(R.string.update_warning));
            alertDialog.setPositiveButton(getString(android.R.string.ok), (dialog, which) ->
            {
                Log.d(LOG_TAG, "Database to be updated.");
                /*Download CSV from server*/
                downloadCSVAsyncTask = (DownloadCSVAsyncTask) new DownloadCSVAsyncTask(SettingActivity.this, new DownloadCSVAsyncTask.CsvTask() {
                    @Override public void getWordList(List<WordTableModel> wordTableModels) {

                        Log.v(LOG_TAG, "Download Async Task is completed.");

                        if(wordTableModels != null) {
                            for(WordTableModel model : wordTableModels) {
                                Log.v(LOG_TAG, " " + model.getEnWord());
                            }

                            UpdateDBAsyncTask updateDBAsyncTask = new UpdateDBAsyncTask(SettingActivity.this, () ->
                            {
                                Log.v(LOG_TAG, " is completed.");
                                if(language.equalsIgnoreCase("tr"))
                                {
                                    VersionPreferences.getInstance().setCheckedVersion();       //database checked
                                    VersionPreferences.getInstance().writeVersion(response.getDatabaseVersion());
                                }
                                else if(language.equalsIgnoreCase("az")) {
                                    VersionPreferences.getInstance().setCheckedVersionAZ();       //database checked
                                    VersionPreferences.getInstance().writeVersionAZ(response.getDbVersionAZ());
                                }
                                else if(language.equalsIgnoreCase("ar")) {
                                    VersionPreferences.getInstance().setCheckedVersionAR();       //database checked
                                    VersionPreferences.getInstance().writeVersionAR(response.getDbVersionAR());
                                }
                                // Runs after the version is written, so the stored level and the
                                // rebuilt database change together.
                                changeLevel(response);

                            });
                            updateDBAsyncTask.execute(wordTableModels);
                        }

                    }
                }).execute();
            });

            alertDialog.show();

        }
        else
            changeLevel(response);
    }

    @Override
    public void onBackPressed() {
        // Back always goes to WordActivity through launchSubActivity instead of the default back
        // behaviour.
        launchSubActivity(WordActivity.class);
    }

    /**
     * Turns the ko link text into one clickable span that, when online, opens the link for the
     * user's language.
     */
    private void formatKoLink()
    {
        String koLink = getResources().getString(R.string.setting_ko_link);
        SpannableString spannableKoLink = new SpannableString(koLink);
        // The span covers the whole text; SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either
        // end out of it.
        spannableKoLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                if (!connectionDetector.isConnected()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
                    return;
                }
                if(registeredUserV2.getLanguage().equalsIgnoreCase("tr")) {
                    Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(HttpLink.getKoLinkTr()));
                    startActivity(intent);
                }
                else if (registeredUserV2.getLanguage().equalsIgnoreCase("az")) {
                    Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(HttpLink.getKoLinkAz()));
                    startActivity(intent);
                }
                else if (registeredUserV2.getLanguage().equalsIgnoreCase("ar")) {
                    Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(HttpLink.getKoLinkAr()));
                    startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                // Underlined and drawn in the profile background color so the text reads as a
                // link.
                ds.setColor(getResources().getColor(R.color.setting_screen_profile_bg));
            }
        }, 0, spannableKoLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtKoLink.setText(spannableKoLink);
        // LinkMovementMethod is what sends taps on the text to the span's onClick.
        txtKoLink.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Makes the whole agreement text one underlined white link that opens UserAgreementActivity.
     */
    private void formatUserAgreementText()
    {

        String agreementText = getResources().getString(R.string.login_kabul_ediyorum_textView);
        SpannableString spannableAgreement = new SpannableString(agreementText);
        spannableAgreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                Log.v(LOG_TAG, "User agreement text is clicked!:");

                Bundle bundle=new Bundle();
                bundle.putString("Test", "User Agreement");
                bundle.putString("Text", "User agreement link is clicked.");

                launchSubActivity(UserAgreementActivity.class);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.WHITE);
            }
        }, 0, spannableAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtUserAgreement.setText(spannableAgreement);
        txtUserAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Applies TextSizeUtil sizes in dip units to the labels, so they depend on the bindings made
     * before this call.
     */
    private void setTextSize(){
        txtSettings.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizeUtil.getSize14());
        txtProfile.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizeUtil.getSize20());
        txtNotificationSettings.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextSizeUtil.getSize20());
        txtCopyright.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizeUtil.getSize14());
        txtAllRights.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizeUtil.getSize14());
        txtKoLink.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextSizeUtil.getSize13());
        txtItemEmail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizeUtil.getSize13());
        txtItemAudioNotification.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextSizeUtil.getSize12());
        txtItemEnglishLevel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextSizeUtil.getSize12());
        txtItemFrequency.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextSizeUtil.getSize12());
        txtItemMobileNotification.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextSizeUtil.getSize12());
        txtEnglishLevel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextSizeUtil.getSize12());
        txtFrequency.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextSizeUtil.getSize12());
        txtEmail.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextSizeUtil.getSize12());
        txtUserAgreement.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextSizeUtil.getSize14());
        txtLanguage2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextSizeUtil.getSize12());
        txtLanguage.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TextSizeUtil.getSize12());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(LOG_TAG, "onResume()");

        // A screen view is sent on every resume, not only on first creation.
        mTracker.setScreenName(LOG_TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        if(getLocaleLanguage().equalsIgnoreCase("ar"))
        {
            // A horizontal scale of -1 mirrors the three row icons for Arabic.
            freq_image.setScaleX(-1);
            kelime_seviye_image.setScaleX(-1);
            uygulama_dili_image.setScaleX(-1);
            // Forces right-to-left text on these labels for Arabic.
            txtLanguage2.setTextDirection(View.TEXT_DIRECTION_RTL);
            txtEmail.setTextDirection(View.TEXT_DIRECTION_RTL);
            txtItemEnglishLevel.setTextDirection(View.TEXT_DIRECTION_RTL);
            txtItemEmailNotification.setTextDirection(View.TEXT_DIRECTION_RTL);
            txtItemFrequency.setTextDirection(View.TEXT_DIRECTION_RTL);
            txtItemAudioNotification.setTextDirection(View.TEXT_DIRECTION_RTL);
            txtItemMobileNotification.setTextDirection(View.TEXT_DIRECTION_RTL);
        }

        // Runs for every language, after the Arabic adjustments.
        mirroredView(main_layout);
    }

    @Override
    protected void onDestroy()
    {
        // Sends queued Mixpanel events before the activity is destroyed.
        mixPanel.flush();
        super.onDestroy();
        Log.v(LOG_TAG, "onDestroy()");
    }
    @Override
    protected void onStart() {
        super.onStart();
        Log.v(LOG_TAG, "onStart()");
    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.v(LOG_TAG, "onStop()");
    }
    @Override
    protected void onPause() {
        super.onPause();
        Log.v(LOG_TAG, "onPause()");
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.v(LOG_TAG, "onRestart()");

    }
}
