/*
 * Derives the BOLD style of the typeface set by attributes, keeping its family; the one-argument
 * constructor delegates with null attributes.
 */
package com.welmerix.mobil.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's bold weight.
 */
public class TextViewOpenSansBold extends TextView {

    public TextViewOpenSansBold(Context context) {
        this(context, null);
    }

    public TextViewOpenSansBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create(getTypeface(), Typeface.BOLD));
    }
}
