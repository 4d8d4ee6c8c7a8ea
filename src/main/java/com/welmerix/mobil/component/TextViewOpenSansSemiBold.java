/*
 * Asks for weight 600, not italic, from the typeface set by attributes; this Typeface.create
 * overload needs API level 28.
 */
package com.welmerix.mobil.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's semi-bold (600) weight.
 */
public class TextViewOpenSansSemiBold extends TextView {

    public TextViewOpenSansSemiBold(Context context) {
        this(context, null);
    }

    public TextViewOpenSansSemiBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create(getTypeface(), 600, false));
    }
}
