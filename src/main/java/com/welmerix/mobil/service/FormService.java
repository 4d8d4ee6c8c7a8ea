/*
 * Each sendPhoneNumber call runs a new PostTask to the given url. The listener receives the raw
 * body through onComplete, then that body parsed as a FormResponse through getResponse, or only
 * onError if the request fails.
 */
package com.welmerix.mobil.service;

import android.content.Context;

import com.welmerix.mobil.error.ErrorModel;
import com.welmerix.mobil.json.responsemodel.FormResponse;
import com.welmerix.mobil.json.sendmodel.Form;
import com.welmerix.mobil.listener.FormServiceListener;
import com.welmerix.mobil.listener.model.ResponseEventModel;

/**
 * Sends the phone number form to the server and hands the answer to the listener.
 */
public class FormService {

    private final FormServiceListener<String> listener;
    private final String url;

    public FormService(Context context, FormServiceListener<String> listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    public void sendPhoneNumber(Form form) {
        new PostTask(url, form) {
            @Override
            protected void onAnswer(String body) {
                // onComplete runs before parsing, so the raw body reaches the listener even when
                // the JSON then fails to parse.
                listener.onComplete(new ResponseEventModel<>(body));
                listener.getResponse(GSON.fromJson(body, FormResponse.class));
            }

            @Override
            protected void onError(ErrorModel errorModel) {
                listener.onError(errorModel);
            }
        }.execute();
    }
}
