package com.welmerix.mobil.listener;

import com.welmerix.mobil.error.ErrorModel;
import com.welmerix.mobil.json.responsemodel.FormResponse;
import com.welmerix.mobil.listener.model.ResponseEventModel;

/**
 * FormService's callbacks, on the main thread: onComplete with the raw answer, then getResponse;
 * or onError.
 */
public interface FormServiceListener<T> {

    void onComplete(ResponseEventModel<T> responseEventModel);

    void getResponse(FormResponse formResponse);

    void onError(ErrorModel errorModel);
}
