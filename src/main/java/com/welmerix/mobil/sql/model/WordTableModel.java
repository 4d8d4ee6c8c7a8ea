package com.welmerix.mobil.sql.model;

/**
 * One word of the words table: its level, the day it is the word of, the English word and its
 * translation, and a sentence in each language.
 */
public class WordTableModel {

    private final String level;
    private final String date;
    private final String enWord;
    private final String trWord;
    private final String enSentence;
    private final String trSentence;

    public WordTableModel(String level, String date, String enWord, String trWord, String enSentence, String trSentence) {
        this.level = level;
        this.date = date;
        this.enWord = enWord;
        this.trWord = trWord;
        this.enSentence = enSentence;
        this.trSentence = trSentence;
    }

    public String getLevel() {
        return level;
    }

    public String getDate() {
        return date;
    }

    public String getEnWord() {
        return enWord;
    }

    public String getTrWord() {
        return trWord;
    }

    public String getEnSentence() {
        return enSentence;
    }

    public String getTrSentence() {
        return trSentence;
    }
}
