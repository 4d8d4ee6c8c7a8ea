/*
 * Walks the three-page onboarding pager. The next button advances one page per tap, and the dot
 * for the current page takes its colour from the active-dot array. The finish button appears only
 * on the last page and opens the level screen. After that, a new launch goes straight to the level
 * screen. Under the Arabic qualifier the layout runs right to left, so paging starts at index 2
 * and finishes at index 0.
 */
package com.welmerix.mobil.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welmerix.mobil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {

    @Test
    public void firstLaunchPagesThroughToLevelAndSecondLaunchSkipsOnboarding() {
        ActivityController<OnboardingActivity> controller = Robolectric.buildActivity(OnboardingActivity.class).setup();
        OnboardingActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        View finish = activity.findViewById(R.id.OnboardingScreen_btn_finish);
        View nextButton = activity.findViewById(R.id.OnboardingScreen_btn_next);
        LinearLayout dots = activity.findViewById(R.id.layoutDots);
        assertEquals(3, pager.getAdapter().getCount());
        // Finish is hidden on the first of the three pages.
        assertEquals(View.GONE, finish.getVisibility());

        nextButton.performClick();
        assertEquals(1, pager.getCurrentItem());
        // The second tap reaches index 2, the last page, where dot 2 is coloured active[2] and
        // finish becomes visible.
        nextButton.performClick();
        int[] active = activity.getResources().getIntArray(R.array.array_dot_active);
        assertEquals(active[2], ((TextView) dots.getChildAt(2)).getCurrentTextColor());
        assertEquals(View.VISIBLE, finish.getVisibility());
        finish.performClick();
        assertEquals(LevelActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A second launch in the same test forwards to LevelActivity immediately, because
        // onboarding was finished above.
        OnboardingActivity second = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        Intent next = shadowOf(second).getNextStartedActivity();
        assertEquals(LevelActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "ar")
    public void arabicStartsOnTheLastIndexAndFinishesOnTheFirst() {
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        View finish = activity.findViewById(R.id.OnboardingScreen_btn_finish);
        LinearLayout dots = activity.findViewById(R.id.layoutDots);
        int[] active = activity.getResources().getIntArray(R.array.array_dot_active);
        // Right to left, index 2 is the first page shown, so its dot is the active one.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(active[2], ((TextView) dots.getChildAt(2)).getCurrentTextColor());
        assertEquals(View.LAYOUT_DIRECTION_RTL, activity.findViewById(R.id.OnboardingScreen_main_layout).getLayoutDirection());

        // In this direction next counts down from 2 to 1, and finish stays hidden until index 0.
        activity.findViewById(R.id.OnboardingScreen_btn_next).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, finish.getVisibility());
        pager.setCurrentItem(0);
        assertEquals(View.VISIBLE, finish.getVisibility());
    }
}
