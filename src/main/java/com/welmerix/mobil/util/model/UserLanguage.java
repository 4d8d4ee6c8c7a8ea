package com.welmerix.mobil.util.model;

/**
 * The app's languages, by their own names.
 */
public enum UserLanguage {
    TR("Türkçe"),
    AZ("Azərbaycanca"),
    AR("العربية");

    private final String language;

    UserLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
