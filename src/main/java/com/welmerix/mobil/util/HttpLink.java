package com.welmerix.mobil.util;

import com.welmerix.mobil.R;
import com.welmerix.mobil.application.App;

/**
 * The addresses the app reaches. The server's comes from the server_address setting.
 */
public class HttpLink {

    private static String server() {
        return App.getInstance().getString(R.string.server_address);
    }

    public static String getFormMetodLink() {
        return server() + "form";
    }

    /** The settings changes go to addresses under this one. */
    public static String getDailyWords() {
        return server() + "settings";
    }

    /** The words of a language (tr, az, ar), dated from today on. */
    public static String getWordsLink(String language) {
        return server() + "words/" + language;
    }

    public static String getKoLinkTr() {
        return "https://example.org/tr";
    }

    public static String getKoLinkAz() {
        return "https://example.org/az";
    }

    public static String getKoLinkAr() {
        return "https://example.org/ar";
    }

    public static String getGoogleHttpLink() {
        return "https://example.org/store/com.welmerix.mobil";
    }
}
