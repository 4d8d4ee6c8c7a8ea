package com.welmerix.mobil.json.responsemodel;

/**
 * The server's answer to the phone number form: "OK", or another result with a message.
 */
public class FormResponse {

    private String result;
    private String message;

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "FormResponse{result='" + result + "', message='" + message + "'}";
    }
}
