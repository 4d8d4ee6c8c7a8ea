/*
 * Each level carries its display name in Turkish, Azerbaijani, Arabic and English. What gets
 * stored is the constant's name, not a display name, for example "ADVANCED" in the words table's
 * level column and in the user_level preference.
 */
package com.welmerix.mobil.util.model;

/**
 * The user's English level, with its name in each of the app's languages.
 */
public enum UserLevel {
    /**
     * The Turkish and Azerbaijani names are the same here.
     */
    INTERMEDIATE("Orta", "Orta", "متوسط", "Intermediate"),
    ADVANCED("İleri", "Qabaqcıl", "متقدم", "Advanced"),
    BUSINESS("İş İngilizcesi", "Biznes", "أعمال", "Business");

    private final String levelTR;
    private final String levelAz;
    private final String levelAr;
    private final String levelEN;

    UserLevel(String levelTR, String levelAz, String levelAr, String levelEN) {
        this.levelTR = levelTR;
        this.levelAz = levelAz;
        this.levelAr = levelAr;
        this.levelEN = levelEN;
    }

    public String getLevelTR() {
        return levelTR;
    }

    public String getLevelAz() {
        return levelAz;
    }

    public String getLevelAr() {
        return levelAr;
    }

    public String getLevelEN() {
        return levelEN;
    }
}
