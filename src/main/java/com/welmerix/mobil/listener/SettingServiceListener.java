package com.welmerix.mobil.listener;

import com.welmerix.mobil.error.ErrorModel;
import com.welmerix.mobil.json.responsemodel.SettingResponse;
import com.welmerix.mobil.listener.model.ResponseEventModel;

/**
 * SettingsService's callbacks, on the main thread: onComplete with the raw answer, then the
 * callback of the request that was made; or onError.
 */
public interface SettingServiceListener<T> {

    void onComplete(ResponseEventModel<T> responseEventModel);

    void onError(ErrorModel errorModel);

    void getChangeMail(SettingResponse data);

    void getChangeLevel(SettingResponse data);

    void getMailNotification(SettingResponse data);

    void getMobileNotification(SettingResponse data);

    void getAudioNotification(SettingResponse data);

    void getFrequency(SettingResponse data);
}
