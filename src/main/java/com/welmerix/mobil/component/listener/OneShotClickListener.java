package com.welmerix.mobil.component.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a click coming within the given number of milliseconds of the
 * last one it handled. The first click always counts.
 */
public abstract class OneShotClickListener implements View.OnClickListener {

    private final long interval;
    private long lastHandled;
    private boolean handledBefore;

    public OneShotClickListener(long interval) {
        this.interval = interval;
    }

    public abstract void onOneShotClick(View view);

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (handledBefore && now - lastHandled < interval) {
            return;
        }
        handledBefore = true;
        lastHandled = now;
        onOneShotClick(view);
    }
}
