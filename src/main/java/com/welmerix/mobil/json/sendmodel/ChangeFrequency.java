package com.welmerix.mobil.json.sendmodel;

/**
 * A new notification count per day.
 */
public class ChangeFrequency {

    private String id;
    private String count;

    public void setId(String id) {
        this.id = id;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
