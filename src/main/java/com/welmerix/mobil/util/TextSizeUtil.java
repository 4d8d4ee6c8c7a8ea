/*
 * Fixed text sizes as bare numbers, so the unit the caller passes with them decides whether 14
 * means sp, dp or px.
 */
package com.welmerix.mobil.util;

/**
 * The app's text sizes, in the unit each caller gives.
 */
public class TextSizeUtil {

    public static float getSize12() {
        return 12;
    }

    public static float getSize13() {
        return 13;
    }

    public static float getSize14() {
        return 14;
    }

    public static float getSize20() {
        return 20;
    }

    public static float getSize23() {
        return 23;
    }

    public static float getSize25() {
        return 25;
    }

    public static float getSize44() {
        return 44;
    }
}
