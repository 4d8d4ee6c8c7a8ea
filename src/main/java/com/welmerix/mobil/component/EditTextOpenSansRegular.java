/*
 * Derives the NORMAL style of the typeface set by attributes, which removes any bold or italic;
 * the one-argument constructor delegates with null attributes.
 */
package com.welmerix.mobil.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A EditText in the app's regular weight.
 */
public class EditTextOpenSansRegular extends EditText {

    public EditTextOpenSansRegular(Context context) {
        this(context, null);
    }

    public EditTextOpenSansRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create(getTypeface(), Typeface.NORMAL));
    }
}
