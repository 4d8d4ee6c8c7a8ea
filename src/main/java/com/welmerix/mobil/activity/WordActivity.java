/*
 * Reads the stored user chosen by the last-user type and fills four text views with the word
 * SQLiteHelper returns for that user's level and today's date. Its two buttons open
 * SettingActivity and FormActivity.
 */
package com.welmerix.mobil.activity;

import android.content.Context;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welmerix.mobil.R;
import com.welmerix.mobil.component.ButtonBold;
import com.welmerix.mobil.component.TextViewOpenSansBold;
import com.welmerix.mobil.component.TextViewOpenSansRegular;
import com.welmerix.mobil.component.TextViewOpenSansSemiBold;
import com.welmerix.mobil.component.listener.OneShotClickListener;
import com.welmerix.mobil.sql.SQLiteHelper;
import com.welmerix.mobil.sql.model.WordTableModel;
import com.welmerix.mobil.storage.SinglePreference;
import com.welmerix.mobil.storage.SinglePreferenceLastUser;
import com.welmerix.mobil.util.DateUtil;
import com.welmerix.mobil.util.model.RegisteredUserV2;
import com.welmerix.mobil.util.model.UserLevel;

/**
 * The word of the day for the stored user's level, looked up as the notifications do; it opens
 * the settings and the phone number form.
 */
public class WordActivity extends BaseActivity {

    @BindView(R.id.word_screen_en_word)
    TextViewOpenSansBold txtEnWord;
    @BindView(R.id.word_screen_tr_word)
    TextViewOpenSansSemiBold txtTrWord;
    @BindView(R.id.word_screen_en_sentence)
    TextViewOpenSansRegular txtEnSentence;
    @BindView(R.id.word_screen_tr_sentence)
    TextViewOpenSansRegular txtTrSentence;
    @BindView(R.id.word_screen_settings_button)
    ButtonBold btnSettings;
    @BindView(R.id.word_screen_form_button)
    ButtonBold btnForm;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_word;
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        // The type saved by SinglePreferenceLastUser selects which stored user object is read.
        RegisteredUserV2 registeredUserV2 = SinglePreference.getInstance()
                .readObjectV2(SinglePreferenceLastUser.getInstance().readType());
        // Without a stored user, intermediate, as the notifications do.
        UserLevel userLevel = registeredUserV2 == null ? UserLevel.INTERMEDIATE : registeredUserV2.getUserLevel();
        SQLiteHelper sqLiteHelper = SQLiteHelper.getInstance(this);
        // The lookup takes the level, DateUtil's system date and the helper's own
        // compareSystemDate result.
        WordTableModel model = sqLiteHelper.getUserModelWithDate(userLevel, DateUtil.getSystemDate(), sqLiteHelper.compareSystemDate());
        // With no matching word the text views keep their layout text, and the buttons are still
        // wired.
        if (model != null) {
            txtEnWord.setText(model.getEnWord());
            txtTrWord.setText(model.getTrWord());
            txtEnSentence.setText(model.getEnSentence());
            txtTrSentence.setText(model.getTrSentence());
        }
        btnSettings.setOnClickListener(openClickListener(SettingActivity.class));
        btnForm.setOnClickListener(openClickListener(FormActivity.class));
    }

    /**
     * The 1000 ms gate makes a double tap open only one screen.
     */
    private OneShotClickListener openClickListener(Class<? extends BaseActivity> screen) {
        return new OneShotClickListener(1000) {
            @Override
            public void onOneShotClick(View view) {
                launchSubActivity(screen);
            }
        };
    }

    @Override
    protected void exceptionHandler() {
    }

    @Override
    protected void initializeFacebookSDK() {
    }

    @Override
    protected Context getContext() {
        return this;
    }
}
