package com.welmerix.mobil.util;

import android.graphics.Color;

/**
 * The background colour of each weekday, dark enough for white text.
 */
public class GraphicUtil {

    private static final int[] DAY_COLORS = {
            Color.rgb(0xC6, 0x28, 0x28), Color.rgb(0x15, 0x65, 0xC0), Color.rgb(0x2E, 0x7D, 0x32),
            Color.rgb(0x6A, 0x1B, 0x9A), Color.rgb(0xBF, 0x36, 0x0C), Color.rgb(0x00, 0x69, 0x5C),
            Color.rgb(0x37, 0x47, 0x4F)};

    /** day: Calendar.SUNDAY (1) to Calendar.SATURDAY (7). */
    public static int getColorOfTheDay(int day) {
        return DAY_COLORS[(day - 1) % DAY_COLORS.length];
    }
}
