/*
 * Holds four text fields: phone number, the two utm values and markaid. They are set one by one,
 * and any left unset stays null.
 */
package com.welmerix.mobil.json.sendmodel;

/**
 * The phone number form sent to the server.
 */
public class Form {

    private String phone;
    private String utmcontent;
    private String utmsource;
    private String markaid;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUtmcontent(String utmcontent) {
        this.utmcontent = utmcontent;
    }

    public void setUtmsource(String utmsource) {
        this.utmsource = utmsource;
    }

    public void setMarkaid(String markaid) {
        this.markaid = markaid;
    }
}
