/*
 * Carries a user id and the switch state as text; it has setters and no getters.
 */
package com.welmerix.mobil.json.sendmodel;

/**
 * The audio notification switch.
 */
public class ChangeAudioNotification {

    private String id;
    private String isOpen;

    public void setId(String id) {
        this.id = id;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }
}
