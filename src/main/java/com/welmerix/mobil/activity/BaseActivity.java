/*
 * Base for the app's screens: onCreate sets the content view and then calls exceptionHandler,
 * initializeFacebookSDK and initViews, in that order. Toasts, dialogs and intents are all built on
 * the Context that getContext returns. At most one progress dialog is tracked at a time.
 */
package com.welmerix.mobil.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.util.Locale;

/**
 * Base of the app's screens: sets the layout, then lets each screen install its exception
 * handler, its SDKs and its views, and gives them toasts, progress, alerts and the locale.
 */
public abstract class BaseActivity extends Activity {

    /**
     * The single progress dialog this screen tracks; null when none is showing.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews, so subclasses that bind views there (ButterKnife in
        // the screens shown) find them.
        setContentView(getLayoutResourceId());
        exceptionHandler();
        initializeFacebookSDK();
        initViews();
    }

    protected abstract int getLayoutResourceId();

    protected abstract void initViews();

    protected abstract void exceptionHandler();

    protected abstract void initializeFacebookSDK();

    /**
     * Each helper builds its toast, dialog or intent from this, so it must be a live Context; the
     * subclasses shown return this.
     */
    protected abstract Context getContext();

    protected void launchSubActivity(Class<? extends Activity> activityClass) {
        startActivity(new Intent(getContext(), activityClass));
    }

    protected void showToastShort(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    protected void showToastShortCenter(String message) {
        Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    protected void showToastLong(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    protected void showProgress(String message) {
        // Dismissing first means a second call does not leave an earlier dialog on screen with
        // nothing holding it.
        dismissProgress();
        // Indeterminate and not cancelable, so Back cannot close it and only dismissProgress does.
        progressDialog = ProgressDialog.show(getContext(), null, message, true, false);
    }

    /** Like showProgress, but the user may cancel it. */
    protected void showProgressShort(String message) {
        dismissProgress();
        progressDialog = ProgressDialog.show(getContext(), null, message, true, true);
    }

    protected void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog is no longer showing, for example after the user cancels
        // one from showProgressShort.
        progressDialog = null;
    }

    protected AlertDialog.Builder showAlert(String message,
                                            String positiveText, DialogInterface.OnClickListener positiveListener,
                                            String negativeText, DialogInterface.OnClickListener negativeListener) {
        // Returns the builder without showing it, so the caller must call show() on it.
        return new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener);
    }

    /** The primary UI locale's language code, as OnboardingActivity reads it. */
    protected String getLocaleLanguage() {
        // Read from the application's resources. setLocalLanguage updates those as well, so this
        // value matches the locale just set; index 0 is the primary locale.
        return getApplicationContext().getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    /** Switches the app's locale, for this screen and the application alike. */
    @SuppressWarnings("deprecation")
    protected void setLocalLanguage(String language) {
        Locale locale = new Locale(language);
        // Also changes the JVM default locale, which locale-sensitive formatting uses.
        Locale.setDefault(locale);
        // Each Configuration is copied before it is changed, so the live object is not mutated;
        // the activity and the application then both get the new locale.
        for (Resources resources : new Resources[]{getResources(), getApplicationContext().getResources()}) {
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /** Right-to-left for Arabic, else left-to-right, as OnboardingActivity's mirroredViewRelative. */
    protected void mirroredView(View layout) {
        // Only "ar" gives RTL, in any letter case; "tr" or "az" give LTR.
        int direction = getLocaleLanguage().equalsIgnoreCase("ar") ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR;
        // The direction is set on the window and on the given layout alike.
        getWindow().getDecorView().setLayoutDirection(direction);
        layout.setLayoutDirection(direction);
    }

    protected boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** The app's version code, or -1 when it cannot be read. */
    @SuppressWarnings("deprecation")
    protected int getVersionCode() {
        try {
            // Flags 0 ask for no extra package details; the int versionCode field is read
            // directly.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
