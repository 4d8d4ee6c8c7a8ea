package com.welmerix.mobil.notification;

/**
 * Whether mobile notifications are on.
 */
public enum SwitchOption {
    ON,
    OFF
}
