package com.welmerix.mobil.util.model;

/**
 * How many words a day the notifications bring.
 */
public enum Frequency {
    ONE("1"),
    TWO("2"),
    THREE("3"),
    FIVE("5");

    private final String freq;

    Frequency(String freq) {
        this.freq = freq;
    }

    /** The count per day, as text. */
    public String getFreq() {
        return freq;
    }

    public static Frequency getDefault() {
        return THREE;
    }
}
