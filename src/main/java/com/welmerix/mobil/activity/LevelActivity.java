package com.welmerix.mobil.activity;

import android.content.Context;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welmerix.mobil.R;
import com.welmerix.mobil.component.ButtonBold;
import com.welmerix.mobil.component.listener.OneShotClickListener;
import com.welmerix.mobil.storage.SinglePreference;
import com.welmerix.mobil.storage.SinglePreferenceLastUser;
import com.welmerix.mobil.util.DownloadCSVAsyncTask;
import com.welmerix.mobil.util.NotifyUtil;
import com.welmerix.mobil.util.UpdateDBAsyncTask;
import com.welmerix.mobil.util.model.Frequency;
import com.welmerix.mobil.util.model.RegisteredUserV2;
import com.welmerix.mobil.util.model.UserLevel;
import com.welmerix.mobil.util.model.UserType;

import java.util.Arrays;
import java.util.UUID;

/**
 * Where a new user lands after onboarding: the picked level makes the user's profile, whose
 * words are downloaded before the word of the day is shown.
 */
public class LevelActivity extends BaseActivity {

    private static final String LOG_TAG = "Level Activity";

    @BindView(R.id.level_intermediate)
    ButtonBold btnIntermediate;
    @BindView(R.id.level_advanced)
    ButtonBold btnAdvanced;
    @BindView(R.id.level_business)
    ButtonBold btnBusiness;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_level;
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        btnIntermediate.setOnClickListener(levelClickListener(UserLevel.INTERMEDIATE));
        btnAdvanced.setOnClickListener(levelClickListener(UserLevel.ADVANCED));
        btnBusiness.setOnClickListener(levelClickListener(UserLevel.BUSINESS));
    }

    private OneShotClickListener levelClickListener(UserLevel userLevel) {
        return new OneShotClickListener(1000) {
            @Override
            public void onOneShotClick(View view) {
                selectLevel(userLevel);
            }
        };
    }

    /**
     * Stores the UNDEFINED user with the default notification settings, in the phone's language
     * when the server has words for it (tr, az, ar) and else in tr. Once the user's words are in
     * the database it schedules the welcome notification and opens WordActivity; without words
     * the screen stays for another pick.
     */
    protected void selectLevel(UserLevel userLevel) {
        RegisteredUserV2 registeredUserV2 = new RegisteredUserV2()
                .setId(UUID.randomUUID().toString())
                .setLanguage(Arrays.asList("tr", "az", "ar").contains(getLocaleLanguage()) ? getLocaleLanguage() : "tr")
                .setUserLevel(userLevel)
                .setFrequency(Frequency.getDefault())
                .setMobileNotificationOpen(true)
                .setAudioNotificationOpen(false)
                .setEmailNotificationOpen(false)
                .setEmail("")
                .setFirstClock(10)
                .setLastClock(20)
                .setUsertype(UserType.UNDEFINED);
        Log.v(LOG_TAG, "new user: " + registeredUserV2.getId());

        SinglePreferenceLastUser.getInstance().setSinglePreferenceLastUserEnabled(true);
        SinglePreferenceLastUser.getInstance().write(UserType.UNDEFINED);
        SinglePreference.getInstance(UserType.UNDEFINED).setSinglePreferenceEnabled(true);
        SinglePreference.getInstance(UserType.UNDEFINED).writeObjectV2(UserType.UNDEFINED, registeredUserV2);

        new DownloadCSVAsyncTask(this, words -> {
            if (words == null) {
                showToastShort(getString(R.string.connect_to_internet));
                return;
            }
            new UpdateDBAsyncTask(this, () -> {
                NotifyUtil.getInstance().setSingularNotification(this);
                launchSubActivity(WordActivity.class);
            }).execute(words);
        }).execute();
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
