package com.beltevia.pricloud.http;

/**
 * Listener of a {@link GlobalTools} request, called on the main thread: onStart when it is sent, then
 * onResponse with the body (or onFailure), and onFinish last in both cases.
 */
public abstract class HttpRequestListener {

    public void onStart() {
    }

    public abstract void onResponse(Object response);

    public void onFailure() {
    }

    public void onFinish() {
    }
}
