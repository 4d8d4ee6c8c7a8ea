/*
 * Collects a phone number through a country-code picker and a text field, checks it with
 * libphonenumber, and hands it to FormService with a brand id and fixed UTM values. When the
 * server answers OK, the FormThank screen opens. initViews binds the views and sets up analytics.
 * It then picks the picker's starting country from the locale language and caps the field's length
 * for that country. A button tap, or Go on the keyboard, runs the validation, and choosing another
 * country clears the field and sets a new cap. onStart and onResume repaint the backgrounds with
 * the weekday colour and handle mirroring for Arabic.
 */
package com.welmerix.mobil.activity;

import android.content.Context;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.hbb20.CountryCodePicker;
import com.welmerix.mobil.R;
import com.welmerix.mobil.application.App;
import com.welmerix.mobil.component.EditTextOpenSansRegular;
import com.welmerix.mobil.component.TextViewOpenSansBold;
import com.welmerix.mobil.component.TextViewOpenSansRegular;
import com.welmerix.mobil.component.listener.OneShotClickListener;
import com.welmerix.mobil.error.ErrorModel;
import com.welmerix.mobil.json.responsemodel.FormResponse;
import com.welmerix.mobil.json.sendmodel.Form;
import com.welmerix.mobil.listener.FormServiceListener;
import com.welmerix.mobil.listener.model.ResponseEventModel;
import com.welmerix.mobil.service.FormService;
import com.welmerix.mobil.util.ConnectionDetector;
import com.welmerix.mobil.util.DateUtil;
import com.welmerix.mobil.util.GraphicUtil;
import com.welmerix.mobil.util.HttpLink;
import com.welmerix.mobil.util.TextSizeUtil;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

public class FormActivity extends BaseActivity {

    private static final String LOG_TAG = "Form Activity";

    /**
     * Google Analytics tracker from the App object; onResume uses it to send a screen view named
     * by LOG_TAG.
     */
    private Tracker mTracker;
    /**
     * Checked before both the keyboard Go action and the button click, so neither path starts a
     * send while offline.
     */
    private ConnectionDetector connectionDetector;

    /**
     * Tracks one event named LOG_TAG in initViews and is flushed in onDestroy.
     */
    private MixpanelAPI mixPanel;
    @BindView(R.id.iletisim)
    TextViewOpenSansBold txtiletisim;
    @BindView(R.id.form_screen_contentMain)
    PercentRelativeLayout contentMain;
    @BindView(R.id.form_screen_header_textView)
    TextViewOpenSansBold txtheader;
    @BindView(R.id.form_screen_content_1)
    TextViewOpenSansBold txtcontent1;
    @BindView(R.id.form_screen_content_2)
    TextViewOpenSansBold txtcontent2;
    @BindView(R.id.form_screen_content_3)
    TextViewOpenSansBold txtcontent3;
    @BindView(R.id.form_screen_madde_1)
    TextViewOpenSansRegular txtMadde1;
    @BindView(R.id.form_screen_button_deneyin)
    LinearLayout btndeneyin;
    @BindView(R.id.form_screen_tel_num_edittxt)
    EditTextOpenSansRegular edittext_telnum;
    @BindView(R.id.form_screen_image1_relative)
    RelativeLayout image1_relativeLayout;
    @BindView(R.id.form_screen_image1)
    ImageView imageView1;
    @BindView(R.id.form_screen_image2)
    ImageView imageView2;
    @BindView(R.id.form_screen_image3)
    ImageView imageView3;
    @BindView(R.id.form_screen_image4)
    ImageView imageView4;
    @BindView(R.id.form_screen_main_layout)
    PercentRelativeLayout mainLayout;
    @BindView(R.id.form_screen_screenshot_view)
    LinearLayout viewScreenShot;
    /**
     * Looked up with findViewById in initViews rather than bound by annotation, so it is null
     * until then; setTelNumEditTextLength and the listeners depend on it.
     */
    CountryCodePicker ccp;

    int tel_num_lenght;

    @BindView(R.id.form_screen_title_image_relativeLayout)
    RelativeLayout title_image_relativeLayout;
    @BindView(R.id.form_screen_title_image)
    ImageView title_image;
    @BindView(R.id.form_screen_madde_1_linearLayout)
    LinearLayout madde_1_linearLayout;
    @BindView(R.id.form_screen_tel_num_box)
    LinearLayout tel_num_box;
    @BindView(R.id.form_screen_header_linear_layout)
    LinearLayout header_linear_layout;

    /**
     * Runs whenever the user picks another country. It empties the field first so no over-long or
     * old-region text survives, then applies the new region's length cap.
     */
    CountryCodePicker.OnCountryChangeListener ccpChangeListener = new CountryCodePicker.OnCountryChangeListener() {
        @Override
        public void onCountrySelected() {
            edittext_telnum.setText("");
            setTelNumEditTextLength();
        }
    };

    /**
     * Order matters: views must be bound before anything touches them, and initializeCcp must run
     * before setTelNumEditTextLength because the cap depends on the country set there.
     */
    @Override
    protected void initViews() {
        // Fills every @BindView field; any view access before this call sees null.
        ButterKnife.bind(this);
        ccp = findViewById(R.id.form_screen_ccp);
        Log.v(LOG_TAG, "initViews()");
        connectionDetector = new ConnectionDetector(this);
        //ga ait kisimlar
        mTracker = ((App) getApplication()).getDefaultTracker();
        //mixpanele ait kisim
        mixPanel = MixpanelAPI.getInstance(this, getString(R.string.mixpanel_token));
        mixPanel.track(LOG_TAG);
        //Ccp initialize
        initializeCcp();
        //number lenght
        setTelNumEditTextLength();
        //Set text size
        setTextSize();
        // Returns true only when connected and the action is Go. Offline it shows a toast and
        // returns false, leaving the event to the default handling.
        edittext_telnum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handle = false;
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    Log.v(LOG_TAG, "edittext_telnum IME_ACTION_GO");
                    if (connectionDetector.isConnected()) {
                        handle = true;
                        // Goes through btndeneyinonClickListener, so a keyboard submit gets
                        // exactly the same validation as a tap.
                        btndeneyin.performClick();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edittext_telnum.getWindowToken(), 0);
                    } else {
                        showToastShort(getString(R.string.connect_to_internet));
                    }
                }
                return handle;
            }
        });
        btndeneyin.setOnClickListener(btndeneyinonClickListener);
        viewScreenShot.setOnClickListener(lytHideKeyboard);
        ccp.setOnCountryChangeListener(ccpChangeListener);
    }

    /**
     * Maps the picker's ISO name code to a maximum digit count. For example, "KW" gives 8, "JO"
     * gives 9 and "TR" gives 10, while any unlisted code such as "AZ" falls to 12.
     */
    private void setTelNumEditTextLength() {
        int maxLength;
        if (ccp.getSelectedCountryNameCode().equalsIgnoreCase("IQ") || ccp.getSelectedCountryNameCode().equalsIgnoreCase("SA") ||
                ccp.getSelectedCountryNameCode().equalsIgnoreCase("EG") || ccp.getSelectedCountryNameCode().equalsIgnoreCase("TR")) {
            maxLength = 10;
            Log.d("setTelNumEditTextLength", "13 10" + ccp.getSelectedCountryNameCode());
        } else if (ccp.getSelectedCountryNameCode().equalsIgnoreCase("JO") || ccp.getSelectedCountryNameCode().equalsIgnoreCase("AE") ||
                ccp.getSelectedCountryNameCode().equalsIgnoreCase("SY") || ccp.getSelectedCountryNameCode().equalsIgnoreCase("IL") ||
                ccp.getSelectedCountryNameCode().equalsIgnoreCase("YE") || ccp.getSelectedCountryNameCode().equalsIgnoreCase("MA") ||
                ccp.getSelectedCountryNameCode().equalsIgnoreCase("DZ") || ccp.getSelectedCountryNameCode().equalsIgnoreCase("SD")) {
            maxLength = 9;
            Log.d("setTelNumEditTextLength", "12 9" + ccp.getSelectedCountryNameCode());
        } else if (ccp.getSelectedCountryNameCode().equalsIgnoreCase("QA") || ccp.getSelectedCountryNameCode().equalsIgnoreCase("KW") ||
                ccp.getSelectedCountryNameCode().equalsIgnoreCase("BH") || ccp.getSelectedCountryNameCode().equalsIgnoreCase("OM")) {
            maxLength = 8;
            Log.d("setTelNumEditTextLength", "11 8" + ccp.getSelectedCountryNameCode());
        } else {
            maxLength = 12;
            Log.d("setTelNumEditTextLength", "15 12" + ccp.getSelectedCountryNameCode());
        }
        // setFilters replaces the whole filter array, so the previous LengthFilter is dropped
        // rather than stacked. The filter only limits new input, which is why the country listener
        // clears the text first.
        edittext_telnum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Starts from TR. The locale languages "az" and "ar" switch the picker to AZ and IQ, and any
     * other language keeps TR without this method setting a hint. Registering the field links it
     * to the picker, so getFullNumberWithPlus joins the region prefix and the typed digits.
     */
    private void initializeCcp() {
        ccp.showNameCode(false);
        String countryCode = "TR";
        switch (getLocaleLanguage()) {
            case "tr":
                countryCode = "TR";
                edittext_telnum.setHint(getResources().getString(R.string.form_tel_number_hint));
                break;
            case "az":
                countryCode = "AZ";
                edittext_telnum.setHint(getResources().getString(R.string.form_tel_number_hint));
                break;
            case "ar":
                countryCode = "IQ";
                edittext_telnum.setHint(getResources().getString(R.string.form_tel_number_hint));
                break;
        }
        ccp.setCountryForNameCode(countryCode);
        ccp.registerCarrierNumberEditText(edittext_telnum);
    }

    /**
     * Tapping the background area hides the soft keyboard, since the phone field otherwise keeps
     * it open.
     */
    OneShotClickListener lytHideKeyboard = new OneShotClickListener(100L) {
        @Override
        public void onOneShotClick(View view) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edittext_telnum.getWindowToken(), 0);
        }
    };

    /**
     * Checks run in order: connection, at least two characters, parse against the picker's region,
     * validity, and not of type UAN. Each failed check shows a toast.
     */
    OneShotClickListener btndeneyinonClickListener = new OneShotClickListener(500L) {
        @Override
        public void onOneShotClick(View view) {
            // Any failed check ends the click with a toast and nothing is sent. For example, a
            // trimmed entry of "5" fails the length check before parsing is attempted.
            if (connectionDetector.isConnected()) {
                String mobileNumber = edittext_telnum.getText().toString().trim();
                if (!TextUtils.isEmpty(mobileNumber) && mobileNumber.length() >= 2) {
                    PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                    Phonenumber.PhoneNumber number = null;
                    try {
                        String ccpCode = ccp.getSelectedCountryNameCode();
                        // dotted capital I is replaced with a plain I for the region code
                        String noktasiz_ccpCode = ccpCode.replace("\u0130", "I");
                        // libphonenumber reads a national-format entry relative to the region code
                        // given here; an entry starting with + carries its own country code
                        // instead.
                        number = phoneNumberUtil.parse(edittext_telnum.getText().toString(), noktasiz_ccpCode);

                        if (phoneNumberUtil.isValidNumber(number)) {
                            // getNumberType returns a PhoneNumberType enum, and toString yields
                            // the constant name, so this comparison matches PhoneNumberType.UAN.
                            String numbType = phoneNumberUtil.getNumberType(number).toString();
                            if (!numbType.equalsIgnoreCase("UAN")) {
                                Log.v("denebutonClick:", "full tel number" + ccp.getFullNumberWithPlus());
                                // The value sent is built by the picker from the registered field,
                                // not formatted from the parsed PhoneNumber object.
                                String phoneNumber = ccp.getFullNumberWithPlus();
                                sendDataWebService(phoneNumber);
                            } else {
                                showToastShortCenter(getString(R.string.form_error_phone_number));
                            }
                        } else {
                            showToastShortCenter(getString(R.string.form_error_phone_number));
                        }
                    } catch (NumberParseException e) {
                        e.printStackTrace();
                        showToastShortCenter(getString(R.string.form_error_phone_number));
                    }

                } else {
                    showToastShortCenter(getString(R.string.form_error_phone_number));
                }
            } else {
                showToastShortCenter(getString(R.string.connect_to_internet));
            }
        }
    };

    /**
     * Passed to each FormService in sendDataWebService. Only a result equal to "OK", ignoring
     * case, moves on to FormThank. Any other result, and every onError, is only logged, and
     * onComplete does nothing.
     */
    FormServiceListener<String> formServiceListener = new FormServiceListener<String>() {
        @Override
        public void onComplete(ResponseEventModel<String> responseEventModel) {

        }

        @Override
        public void getResponse(FormResponse formResponse) {
            Log.i(LOG_TAG, " " + formResponse.toString());
            if (formResponse.getResult().equalsIgnoreCase("OK")) {
                launchSubActivity(FormThank.class);
                Log.i(LOG_TAG, "getResponse: Success");
            }
        }

        @Override
        public void onError(ErrorModel errorModel) {
            Log.e(LOG_TAG, "Numara Bırakılamadı!" + errorModel.getError());
        }
    };

    /**
     * Builds the request with fixed UTM content and source values. The brand id depends on the
     * locale language: tr gives 1, az gives 7 and ar gives 11. Any other language leaves it unset.
     * A new FormService is created on every call.
     */
    private void sendDataWebService(String phoneNumber) {
        Form form = new Form();
        String lang = getLocaleLanguage();
        form.setPhone(phoneNumber);
        form.setUtmcontent("uygulama-icerisinden-form-android");
        form.setUtmsource("wordly");

        if (lang.equalsIgnoreCase("tr"))
            form.setMarkaid("1");
        else if (lang.equalsIgnoreCase("az"))
            form.setMarkaid("7");
        else if (lang.equalsIgnoreCase("ar"))
            form.setMarkaid("11");

        FormService formService = new FormService(this, formServiceListener, HttpLink.getFormMetodLink());
        formService.sendPhoneNumber(form);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_form;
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

    /**
     * Flushes before the superclass teardown so that events queued by this screen are pushed out
     * before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        mixPanel.flush();
        super.onDestroy();
        Log.v(LOG_TAG, "onDestroy()");
    }

    /**
     * Sends a screen view on every resume, so coming back to this screen counts again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.v(LOG_TAG, "onResume()");

        //ga ye ekran takibi coding
        mTracker.setScreenName(LOG_TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        //View Alignment configurasyonu
        mirroredView(contentMain);

        // For Arabic, the content is first mirrored, then the phone box, picker and header are
        // forced back to left-to-right so the number and prefix still read in digit order.
        if (getLocaleLanguage().equalsIgnoreCase("ar")) {

            // setLayoutDirection exists only from API 17 (JELLY_BEAN_MR1), so older devices keep
            // the mirrored direction for these views.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                tel_num_box.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                ccp.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                header_linear_layout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v(LOG_TAG, "onStart()");
        // The colour is worked out again on each start, so a restart on another weekday changes
        // both backgrounds. Both views get the same day's colour.
        mainLayout.setBackgroundColor(GraphicUtil.getColorOfTheDay(DateUtil.findDayOfTheWeek()));
        viewScreenShot.setBackgroundColor(GraphicUtil.getColorOfTheDay(DateUtil.findDayOfTheWeek()));
    }

    /**
     * The content texts are sized in SP and follow the user's font scale. txtiletisim and the
     * header use DIP and keep their size whatever the font setting.
     */
    private void setTextSize() {
        txtcontent1.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSize25());
        txtcontent2.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSize25());
        txtcontent3.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSize44());
        txtiletisim.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizeUtil.getSize13());
        txtheader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizeUtil.getSize23());
    }

    @Override
    protected void exceptionHandler() {
    }

    @Override
    protected void initializeFacebookSDK() {
        //not used
    }

    /**
     * Returns the activity itself as the Context for the base class.
     */
    @Override
    protected Context getContext() {
        return this;
    }
}
