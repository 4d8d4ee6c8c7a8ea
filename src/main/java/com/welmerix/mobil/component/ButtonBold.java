/*
 * Applies bold to the typeface that the XML attributes produced, so the font family is kept; the
 * one-argument constructor goes through the two-argument one.
 */
package com.welmerix.mobil.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button in the app's bold weight.
 */
public class ButtonBold extends Button {

    public ButtonBold(Context context) {
        this(context, null);
    }

    public ButtonBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create(getTypeface(), Typeface.BOLD));
    }
}
