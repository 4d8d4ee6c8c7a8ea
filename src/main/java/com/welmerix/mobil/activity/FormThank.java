package com.welmerix.mobil.activity;

import android.app.Activity;
import android.os.Bundle;

import com.welmerix.mobil.R;

/**
 * Thanks the user for the phone number the server took.
 */
public class FormThank extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_thank);
    }
}
