package com.welmerix.mobil.exception;

import android.app.Activity;
import android.util.Log;

/**
 * Logs an uncaught exception with the screen it happened on, then hands it to the handler that
 * was installed before, which decides what becomes of the process.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String LOG_TAG = "ExceptionHandler";
    private final String screen;
    private final Thread.UncaughtExceptionHandler previous;

    public ExceptionHandler(Activity activity) {
        screen = activity.getClass().getSimpleName();
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(LOG_TAG, "Uncaught exception on " + screen, throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
