package com.welmerix.mobil.json.sendmodel;

/**
 * A new English level, by its English name.
 */
public class ChangeLevel {

    private String id;
    private String newLevel;
    private String os;

    public void setId(String id) {
        this.id = id;
    }

    public void setNewLevel(String newLevel) {
        this.newLevel = newLevel;
    }

    public void setOs(String os) {
        this.os = os;
    }
}
