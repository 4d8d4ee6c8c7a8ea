/*
 * Holds four text fields: id, os, new address and mail-notification state. Each is set separately,
 * and only the new address can be read back.
 */
package com.welmerix.mobil.json.sendmodel;

/**
 * An email change, or an email notification switch when newMail is empty.
 */
public class ChangeMail {

    private String id;
    private String os;
    private String newMail;
    private String isMailNotificationOpen;

    public void setId(String id) {
        this.id = id;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setNewMail(String newMail) {
        this.newMail = newMail;
    }

    public void setIsMailNotificationOpen(String isMailNotificationOpen) {
        this.isMailNotificationOpen = isMailNotificationOpen;
    }

    /**
     * This getter is how a caller can tell an address change (value present) from a switch change
     * (value empty).
     */
    public String getNewMail() {
        return newMail;
    }
}
