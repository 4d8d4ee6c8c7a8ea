package com.welmerix.mobil.component.listener;

import android.view.View;
import android.widget.CompoundButton;

/**
 * A switch listener with OneShotClickListener's rule: a change coming within the given number of
 * milliseconds of the last one it handled is ignored. The first change always counts.
 */
public abstract class SwitchOnChangedListener implements CompoundButton.OnCheckedChangeListener {

    private final OneShotClickListener gate;

    public SwitchOnChangedListener(long interval) {
        gate = new OneShotClickListener(interval) {
            @Override
            public void onOneShotClick(View view) {
                onSwitchChange(view, ((CompoundButton) view).isChecked());
            }
        };
    }

    public abstract void onSwitchChange(View view, boolean isChecked);

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        gate.onClick(buttonView);
    }
}
