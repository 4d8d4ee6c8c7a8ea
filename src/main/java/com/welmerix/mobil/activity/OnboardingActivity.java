/*
 * Shows a three-page introduction on first launch and then hands over to LevelActivity. onCreate
 * checks a preference flag and either forwards straight to LevelActivity or sets the flag. It then
 * builds the ViewPager from the layouts array, which is reversed when the device language is
 * Arabic so that paging runs right to left. A page-change listener redraws the dot row and swaps
 * the next button for a finish button on the last page, and finish, back and stopping all end the
 * activity. A screen view is sent on each resume, and Mixpanel is flushed on destroy.
 */
package com.welmerix.mobil.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.welmerix.mobil.R;
import com.welmerix.mobil.application.App;
import com.welmerix.mobil.component.ButtonBold;
import com.welmerix.mobil.storage.SinglePreference;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.Locale;

public class OnboardingActivity extends Activity {

    /**
     * Also used as both the preference file name and the key of the seen-once flag, so changing
     * this string makes onboarding show again on existing installs.
     */
    private static final String LOG_TAG = "OnBoarding Activity_v3";

    private ViewPager viewPager;
    private LinearLayout dotsLayout;

    private Button btn_finish;
    private ButtonBold btn_next;
    private MyViewPagerAdapter myViewPagerAdapter;
    private TextView[] dots;
    /**
     * Layout IDs in paging order. The adapter count and the dot row are both sized from this
     * array, so it must be set before addBottomDots and setAdapter run.
     */
    private int[] layouts;
    private RelativeLayout main_layout;
    private Tracker mTracker;
    private MixpanelAPI mixPanel;
    int savePos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(LOG_TAG, "onCreate()");
        // The flag is false only on the first launch. From then on the activity forwards straight
        // to LevelActivity.
        SharedPreferences settings = getSharedPreferences(LOG_TAG, Context.MODE_PRIVATE);
        if (settings.getBoolean(LOG_TAG, false)) {
            Log.v(LOG_TAG, "onceden giris var");
            startActivity(new Intent(OnboardingActivity.this, LevelActivity.class));
            // finish() only marks the activity to close. The rest of onCreate still runs in this
            // branch and sets up the views before the activity goes.
            finish();

        } else {
            Log.v(LOG_TAG, "onceden giris YOK");
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(LOG_TAG, true);
            editor.apply();
            // Runs only on the first launch, right after the flag is stored with apply(), which
            // writes asynchronously.
            SinglePreference.getInstance().writeFeedBack("",1,1,"0");
        }

        setContentView(R.layout.activity_onboarding);

        mTracker = ((App) getApplication()).getDefaultTracker();
        mixPanel = MixpanelAPI.getInstance(this, getString(R.string.mixpanel_token));
        mixPanel.track(LOG_TAG);

        main_layout = findViewById(R.id.OnboardingScreen_main_layout);
        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        btn_finish = findViewById(R.id.OnboardingScreen_btn_finish);
        btn_next = findViewById(R.id.OnboardingScreen_btn_next);

        layouts = new int[]{
                R.layout.onboarding_page_1,
                R.layout.onboarding_page_2,
                R.layout.onboarding_page_3};

        // In Arabic the pages are stored in reverse, so the first page sits at the highest index.
        // With the pager started there, moving towards lower indices shows pages 1, 2, 3 in order.
        if (getLocaleLanguage().equalsIgnoreCase("ar")) {
            layouts = new int[]{

                    R.layout.onboarding_page_3,
                    R.layout.onboarding_page_2,
                    R.layout.onboarding_page_1};

        }
        // With three layouts in Arabic, dot 2 is drawn as active, which matches the start item set
        // below. Otherwise dot 0 is active.
        addBottomDots(getLocaleLanguage().equalsIgnoreCase("ar") ? layouts.length - 1 : 0);
        btn_next.setVisibility(View.VISIBLE);
        btn_finish.setVisibility(View.GONE);
        changeStatusBarColor();
        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        if (getLocaleLanguage().equalsIgnoreCase("ar")) {
            // This jump happens before the listener is added, so it fires no onPageSelected. The
            // dots for this start position were already drawn above.
            viewPager.setCurrentItem(myViewPagerAdapter.getCount()-1);
            viewPager.addOnPageChangeListener(viewPagerPageChangeListenerAR);
        } else {
            viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        }


        // Moves to the next page: one index on, or one back in the reversed Arabic order. The final
        // page hides this button and shows the finish button, which opens LevelActivity.
        btn_next.setOnClickListener(v -> viewPager.setCurrentItem(getItem(getLocaleLanguage().equalsIgnoreCase("ar") ? -1 : 1)));
    }


    /**
     * Returns the language code of the primary locale. On API 24 and later this is the first entry
     * of the locale list; earlier it is the single configuration locale. Every call rereads the
     * configuration.
     */
    protected String getLocaleLanguage() {

        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = getApplicationContext().getResources().getConfiguration().getLocales();
            locale = localeList.get(0);
            Log.v(LOG_TAG, "getLocaleLanguage()" + locale.getLanguage());
        } else {
            locale = getApplicationContext().getResources().getConfiguration().locale;
            Log.v(LOG_TAG, "getLocaleLanguage()" + locale.getLanguage());
        }
        return locale.getLanguage();
    }



    /**
     * Back never returns to an earlier screen. It leaves onboarding for LevelActivity, and since
     * the flag is already set, later launches skip onboarding.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        startActivity(new Intent(OnboardingActivity.this, LevelActivity.class));
        finish();
    }


    /**
     * Positions are hard-coded for the three-page reversed array: index 0 holds the last page, so
     * only there does the finish button replace the next button.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListenerAR = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);
            if (position == 2) {
                btn_finish.setVisibility(View.GONE);
                btn_next.setVisibility(View.VISIBLE);
            }
            else if (position == 1) {
                btn_finish.setVisibility(View.GONE);
                btn_next.setVisibility(View.VISIBLE);
            }
            else if (position == 0) {
                btn_finish.setVisibility(View.VISIBLE);
                btn_next.setVisibility(View.GONE);
                // The click handler is set again on each visit to index 0. setOnClickListener
                // replaces the earlier one, so only one handler is ever attached.
                btn_finish.setOnClickListener(v -> {
                    Intent mIntent = new Intent(OnboardingActivity.this, LevelActivity.class);
                    startActivity(mIntent);
                    finish();
                });
            }
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * For the normal order, the finish button appears at layouts.length - 1, which is index 2 for
     * three pages. Every other page shows the next button.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

            addBottomDots(position);
            if (position == layouts.length - 1) {
                btn_finish.setVisibility(View.VISIBLE);
                btn_next.setVisibility(View.GONE);
                btn_finish.setOnClickListener(v -> {
                    Intent mIntent = new Intent(OnboardingActivity.this, LevelActivity.class);
                    startActivity(mIntent);
                    finish();
                });
            } else {
                btn_next.setVisibility(View.VISIBLE);
                btn_finish.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Makes the status bar transparent on API 21 and later. The FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
     * flag is required for setStatusBarColor to take effect.
     */
    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }


    /**
     * Rebuilds the whole dot row on each call. Every dot first gets colorsInactive[currentPage],
     * then the current dot gets colorsActive[currentPage]. For example, on page 1 all dots use
     * inactive colour 1 and dot 1 uses active colour 1. Both colour arrays therefore need at least
     * layouts.length entries.
     */
    private void addBottomDots(int currentPage) {
        dots = new TextView[layouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        // Guards against an empty layouts array, where there is no dot to highlight.
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    /**
     * Each page is inflated fresh from layouts[position] and removed again in destroyItem. The
     * inflated view itself serves as the page key, so isViewFromObject compares by identity.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        public MyViewPagerAdapter() {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater layoutInflater =
                    (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }


    /**
     * Returns an index offset from the current page. For example, in normal order page 1 plus 1
     * gives 2, and in Arabic order page 2 minus 1 gives 1. ViewPager clamps the result to its
     * valid range when setCurrentItem receives it.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }









    /**
     * Any move to the background ends onboarding, so it is never resumed partway through.
     */
    @Override
    protected void onStop() {
        Log.v(LOG_TAG, "onStop");
        super.onStop();

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(LOG_TAG, "onResume()");

        // Analytic - Set screen name.
        mTracker.setScreenName(LOG_TAG);
        // Analytic - Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The direction is reapplied on every resume, so a language change made while away is
        // picked up.
        mirroredViewRelative(main_layout);
    }



    /**
     * For Arabic, the loop repeats the same two RTL calls once per child, so a layout with no
     * children gets no direction change. Other languages set LTR on the window decor view and the
     * given layout.
     */
    public void mirroredViewRelative(RelativeLayout rv) {

        if(getLocaleLanguage().equalsIgnoreCase("ar")) {

            int childCount = rv.getChildCount();
            for (int i = 0; i < childCount; i++) {
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                rv.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }

        }else{
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            rv.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        }
    }

    @Override
    protected void onDestroy() {
        // The flush comes before super.onDestroy() so that queued Mixpanel events are sent while
        // the activity still exists.
        mixPanel.flush();

        super.onDestroy();
        Log.v(LOG_TAG, "onDestroy()");

    }
}
