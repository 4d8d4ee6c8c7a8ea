/*
 * Shows the user agreement layout only; there are no views to bind and no result is returned.
 */
package com.welmerix.mobil.activity;

import android.app.Activity;
import android.os.Bundle;

import com.welmerix.mobil.R;

/**
 * Shows the user agreement; Settings opens it.
 */
public class UserAgreementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
    }
}
