/*
 * Wraps the retrofit call held by a Convert: convert() must run before enqueue(), which reads
 * convert.call and would throw a NullPointerException without it. Both retrofit outcomes are
 * reposted to the main looper, the answer as a Response holding only the body, a failure as the
 * throwable.
 */
package com.brirolor.http;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Call;

/**
 * Runs a retrofit call in the background and hands its answer to a {@link Callback} on the main thread.
 */
public class RequestCall<T> {
    /**
     * One handler for every instance, bound to the main looper when the class loads.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Convert<T> convert;

    public RequestCall<T> convert(Convert<T> convert) {
        this.convert = convert;
        return this;
    }

    public void enqueue(final Callback<T> callback) {
        convert.call.enqueue(new retrofit2.Callback<T>() {
            @Override
            public void onResponse(Call<T> call, final retrofit2.Response<T> response) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the body is passed on; retrofit gives a null body for a non-2xx
                        // answer, and that still arrives here as onResponse.
                        callback.onResponse(RequestCall.this, new Response<T>(response.body()));
                    }
                });
            }

            @Override
            public void onFailure(Call<T> call, final Throwable t) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(RequestCall.this, t);
                    }
                });
            }
        });
    }
}
