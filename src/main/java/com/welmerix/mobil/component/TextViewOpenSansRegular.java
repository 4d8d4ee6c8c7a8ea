/*
 * Derives the NORMAL style of the typeface set by attributes, which removes any bold or italic;
 * the one-argument constructor delegates with null attributes.
 */
package com.welmerix.mobil.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's regular weight.
 */
public class TextViewOpenSansRegular extends TextView {

    public TextViewOpenSansRegular(Context context) {
        this(context, null);
    }

    public TextViewOpenSansRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create(getTypeface(), Typeface.NORMAL));
    }
}
