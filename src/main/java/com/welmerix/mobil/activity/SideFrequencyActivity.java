/*
 * Fills a count picker whose values are Frequency ordinals and whose labels are each constant's
 * getFreq text, plus two hour pickers running 0 to 23. Defaults are Frequency.getDefault, 10 and
 * 20. On OK the hours are checked, the result intent is set and the screen finishes.
 */
package com.welmerix.mobil.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welmerix.mobil.R;
import com.welmerix.mobil.component.ButtonBold;
import com.welmerix.mobil.component.listener.OneShotClickListener;
import com.welmerix.mobil.util.model.Frequency;

/**
 * Picks the notification count a day and the hours they come between; returns them to Settings
 * as frequency (Frequency.getFreq()), first_clock and last_clock.
 */
public class SideFrequencyActivity extends BaseActivity {

    @BindView(R.id.side_frequency_count_picker)
    NumberPicker countPicker;
    @BindView(R.id.side_frequency_first_clock_picker)
    NumberPicker firstClockPicker;
    @BindView(R.id.side_frequency_last_clock_picker)
    NumberPicker lastClockPicker;
    @BindView(R.id.side_frequency_ok_button)
    ButtonBold btnOk;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_side_frequency;
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        // The enum's constant order is the picker order; value i shows frequencies[i], and the OK
        // listener maps it back through Frequency.values().
        Frequency[] frequencies = Frequency.values();
        String[] counts = new String[frequencies.length];
        for (int i = 0; i < frequencies.length; i++) {
            counts[i] = frequencies[i].getFreq();
        }
        countPicker.setMinValue(0);
        countPicker.setMaxValue(frequencies.length - 1);
        // There is one label for each value from 0 to length-1, as setDisplayedValues requires.
        countPicker.setDisplayedValues(counts);
        countPicker.setValue(Frequency.getDefault().ordinal());
        for (NumberPicker clockPicker : new NumberPicker[]{firstClockPicker, lastClockPicker}) {
            clockPicker.setMinValue(0);
            clockPicker.setMaxValue(23);
        }
        // These are the same hours LevelActivity stores for a new user.
        firstClockPicker.setValue(10);
        lastClockPicker.setValue(20);
        btnOk.setOnClickListener(okClickListener);
    }

    /** The last hour must come after the first one. */
    OneShotClickListener okClickListener = new OneShotClickListener(500) {
        @Override
        public void onOneShotClick(View view) {
            int firstClock = firstClockPicker.getValue();
            int lastClock = lastClockPicker.getValue();
            // Equal hours are rejected too: 10 and 10 shows the toast and keeps the screen open,
            // while 9 and 21 passes.
            if (firstClock >= lastClock) {
                showToastShort(getString(R.string.frequency_clock_error));
                return;
            }
            // frequency is returned as the label String; first_clock and last_clock are ints.
            setResult(RESULT_OK, new Intent()
                    .putExtra("frequency", Frequency.values()[countPicker.getValue()].getFreq())
                    .putExtra("first_clock", firstClock)
                    .putExtra("last_clock", lastClock));
            finish();
        }
    };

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
