/*
 * Lazily builds one OkHttpClient with a twenty-second connect timeout and hands that same instance
 * to every caller of get().
 */
package com.brirolor.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient shared by the cloud services.
 */
public class HttpClient {
    private static final int CONNECT_TIMEOUT_SECONDS = 20;
    private static OkHttpClient mOkHttpClient;

    public static synchronized OkHttpClient get() {
        // get() is synchronized, so two threads calling it first can't each build their own
        // client.
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS).build();
        }
        return mOkHttpClient;
    }
}
