/*
 * Maps each settings change to a POST at url/<path> through one private helper, for example
 * url/mobile for a ChangeMobileNotification. On success the listener first gets onComplete with
 * the raw JSON, then the change's own callback with that JSON parsed as a SettingResponse. On
 * failure only onError is called. Each request runs as its own PostTask, so answers reach the main
 * thread in whatever order the server sends them.
 */
package com.welmerix.mobil.service;

import android.content.Context;
import android.text.TextUtils;

import com.welmerix.mobil.error.ErrorModel;
import com.welmerix.mobil.json.responsemodel.SettingResponse;
import com.welmerix.mobil.json.sendmodel.ChangeAudioNotification;
import com.welmerix.mobil.json.sendmodel.ChangeFrequency;
import com.welmerix.mobil.json.sendmodel.ChangeLevel;
import com.welmerix.mobil.json.sendmodel.ChangeMail;
import com.welmerix.mobil.json.sendmodel.ChangeMobileNotification;
import com.welmerix.mobil.listener.SettingServiceListener;
import com.welmerix.mobil.listener.model.ResponseEventModel;

/**
 * Sends each settings change to its own address under the settings link and hands the answer to
 * the listener's callback for that change.
 */
public class SettingsService {

    /**
     * Receives every callback of every request this service starts.
     */
    private final SettingServiceListener<String> listener;
    /**
     * The base address; post adds "/" and the path, so a base ending in "/settings" gives
     * ".../settings/mail".
     */
    private final String url;

    public SettingsService(Context context, SettingServiceListener<String> listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    /**
     * A request with a new address also turns email notifications on, so its answer reaches
     * getMailNotification before getChangeMail. A switch request carries no address.
     */
    public void changeEmail(ChangeMail changeMail) {
        post("mail", changeMail, data -> {
            // TextUtils.isEmpty treats null and "" alike, so both count as a switch request.
            if (!TextUtils.isEmpty(changeMail.getNewMail())) {
                listener.getMailNotification(data);
            }
            listener.getChangeMail(data);
        });
    }

    public void changeMobileNotification(ChangeMobileNotification changeMobileNotification) {
        post("mobile", changeMobileNotification, listener::getMobileNotification);
    }

    public void changeAudioNotification(ChangeAudioNotification changeAudioNotification) {
        post("audio", changeAudioNotification, listener::getAudioNotification);
    }

    public void changeNotificationFrequency(ChangeFrequency changeFrequency) {
        post("frequency", changeFrequency, listener::getFrequency);
    }

    public void changeLevel(ChangeLevel changeLevel) {
        post("level", changeLevel, listener::getChangeLevel);
    }

    /**
     * Answer lets each public method choose its listener callback, while the HTTP, JSON and error
     * handling stay in this one place.
     */
    private void post(String path, Object body, Answer answer) {
        new PostTask(url + "/" + path, body) {
            @Override
            protected void onAnswer(String json) {
                // onComplete runs before parsing, so it has already fired if fromJson throws on
                // JSON that does not fit SettingResponse.
                listener.onComplete(new ResponseEventModel<>(json));
                answer.handle(GSON.fromJson(json, SettingResponse.class));
            }

            @Override
            protected void onError(ErrorModel errorModel) {
                listener.onError(errorModel);
            }
        }.execute();
    }

    private interface Answer {
        void handle(SettingResponse data);
    }
}
