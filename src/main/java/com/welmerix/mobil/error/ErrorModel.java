package com.welmerix.mobil.error;

/**
 * A failed request: what went wrong, and the message shown to the user. The server sends it as
 * JSON with these two fields.
 */
public class ErrorModel {

    private String error;
    private String message;

    public ErrorModel(String error, String message) {
        this.error = error;
        this.message = message;
    }

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
