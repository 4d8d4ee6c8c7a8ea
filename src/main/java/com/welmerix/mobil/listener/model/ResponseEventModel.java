package com.welmerix.mobil.listener.model;

/**
 * What a service hands its listener's onComplete: the server's answer as it came.
 */
public class ResponseEventModel<T> {

    private final T response;

    public ResponseEventModel(T response) {
        this.response = response;
    }

    public T getResponse() {
        return response;
    }
}
