/*
 * HTTP client for the app's cloud API. Each public method names one endpoint and passes its
 * parameters as name/value pairs to get or post, which build an OkHttp request against
 * HostConfig.SERVER. send then enqueues the request on the shared HttpClient, and deliver posts
 * the outcome to the main thread. The listener sees onStart on the calling thread, then onResponse
 * with the body text or onFailure, then onFinish. A transport error, a non-2xx status and a
 * missing body all reach the listener as onFailure, with no detail.
 */
package com.beltevia.pricloud.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.beltevia.pricloud.entity.WxPrePay;
import com.brirolor.http.HttpClient;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's requests to its cloud (login, config, update, pay, equipments, weather). Each hands the
 * body of the answer to the listener as a String.
 */
public class GlobalTools {
    private static final String TAG = "GlobalTools";
    /**
     * Read once when the class loads, so a later change to HostConfig.SERVER does not reach it;
     * the requests below read SERVER on every call.
     */
    public static String h5url = HostConfig.SERVER;
    /**
     * Bound to the main looper, so listener callbacks can touch views.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void OnGetLogin(String account, String pwd, HttpRequestListener listener) {
        post("/AppApi/Login", listener, "account", account, "pwd", pwd);
    }

    public static void OngetAppConfig(String token, HttpRequestListener listener) {
        get("/AppApi/GetAppConfig", listener, "token", token);
    }

    public static void gatewayQuery(String token, HttpRequestListener listener) {
        get("/AppApi/GatewayQuery", listener, "token", token);
    }

    public static void GetMainType(String token, HttpRequestListener listener) {
        get("/AppApi/GetMainType", listener, "token", token);
    }

    public static void GetAppUpdate(String token, String versionCode, String osVersion, HttpRequestListener listener) {
        get("/AppApi/GetAppUpdate", listener, "token", token, "versionCode", versionCode, "osVersion", osVersion);
    }

    public static void CallPay(String token, String orderNo, String zffs, WxPrePay prePay, HttpRequestListener listener) {
        // The prepay object is sent as its Gson JSON text; a null prepay becomes an empty field in
        // post.
        post("/AppApi/CallPay", listener, "token", token, "orderNo", orderNo, "zffs", zffs,
                "prePay", prePay == null ? null : new Gson().toJson(prePay));
    }

    public static void GetEquimentList(String token, HttpRequestListener listener) {
        get("/AppApi/GetEquipmentList", listener, "token", token);
    }

    public static void OnGetWeather(String cityName, HttpRequestListener listener) {
        get("/AppApi/Weather", listener, "city", cityName);
    }

    /**
     * params alternate name and value and must come in pairs, since i + 1 is read for every even
     * i.
     */
    private static void get(String path, HttpRequestListener listener, String... params) {
        HttpUrl.Builder url = HttpUrl.get(HostConfig.SERVER + path).newBuilder();
        // OkHttp encodes the query values, so city "New York" is sent as city=New%20York.
        for (int i = 0; i < params.length; i += 2) url.addQueryParameter(params[i], params[i + 1]);
        send(new Request.Builder().url(url.build()).build(), listener);
    }

    private static void post(String path, HttpRequestListener listener, String... params) {
        FormBody.Builder form = new FormBody.Builder();
        // A null value is sent as an empty form field.
        for (int i = 0; i < params.length; i += 2) form.add(params[i], params[i + 1] == null ? "" : params[i + 1]);
        RequestBody body = form.build();
        send(new Request.Builder().url(HostConfig.SERVER + path).post(body).build(), listener);
    }

    private static void send(Request request, final HttpRequestListener listener) {
        // onStart runs right away on the caller's thread, before the request is queued.
        listener.onStart();
        HttpClient.get().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: " + call.request().url() + " " + e);
                deliver(listener, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = null;
                try {
                    // A non-2xx status or a missing body leaves body null, which deliver treats as
                    // a failure.
                    if (response.isSuccessful() && response.body() != null) body = response.body().string();
                } catch (IOException e) {
                    Log.d(TAG, "onResponse: " + call.request().url() + " " + e);
                } finally {
                    // Closed in finally, so the response is released even when reading the body
                    // fails.
                    response.close();
                }
                deliver(listener, body);
            }
        });
    }

    /** A null body is a failure; onFinish runs after either. */
    private static void deliver(final HttpRequestListener listener, final String body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A successful but empty body is "", not null, so it still goes to onResponse.
                    if (body != null) listener.onResponse(body);
                    else listener.onFailure();
                } finally {
                    // In finally, so onFinish still runs if onResponse throws; that exception then
                    // goes on up the main thread.
                    listener.onFinish();
                }
            }
        });
    }
}
