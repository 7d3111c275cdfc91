/*
 * Each callWS call builds a SOAP 1.1 request from its WSParams, sends it over HTTP with the shared
 * session cookie, and reads the envelope's response. Each call runs on a new thread of its own.
 * The outcome is posted to the main looper, so callbacks may touch views. Failures never reach the
 * caller as exceptions: they are logged, and the callback receives null. setSessionId changes the
 * cookie for every later call.
 */
package com.beltevia.smarthome.ws;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls the smart-home web service: the SOAP request runs on a worker thread and the callback gets
 * the result object, or null when the call failed, on the main thread.
 */
public class WSHelper {
    private static final String TAG = "WSHelper";
    /**
     * Milliseconds handed to HttpTransportSE as its timeout.
     */
    private static final int TIMEOUT = 15000;
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by all calls; while it is null, no Cookie header is sent.
     */
    private static String sSessionId;

    public interface WSCallBack {
        void callBack(Object response);
    }

    public static class WSParams {
        final String namespace;
        final String methodName;
        final String url;
        /**
         * Each entry becomes one request property, in the map's iteration order; null sends none.
         */
        final Map<String, Object> params;

        public WSParams(String namespace, String methodName, String url, Map<String, Object> params) {
            this.namespace = namespace;
            this.methodName = methodName;
            this.url = url;
            this.params = params;
        }
    }

    public static void setSessionId(String sessionId) {
        sSessionId = sessionId;
    }

    public static void callWS(final WSParams ps, final WSCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                try {
                    SoapObject request = new SoapObject(ps.namespace, ps.methodName);
                    if (ps.params != null) {
                        for (Map.Entry<String, Object> e : ps.params.entrySet()) {
                            request.addProperty(e.getKey(), e.getValue());
                        }
                    }
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.setOutputSoapObject(request);
                    Map<String, String> headers = new HashMap<>();
                    if (sSessionId != null) {
                        // For example, the session "abc" yields the header Cookie: SessionId=abc.
                        headers.put("Cookie", "SessionId=" + sSessionId);
                    }
                    // The SOAP action is the namespace followed by the method name, for example
                    // NAMESPACE + "SearchWarLog".
                    new HttpTransportSE(ps.url, TIMEOUT).call(ps.namespace + ps.methodName, envelope, headers);
                    result = envelope.getResponse();
                } catch (Exception e) {
                    // Any failure, network or parsing, is caught, so the callback below still
                    // runs, with null.
                    Log.e(TAG, "callWS " + ps.methodName + ": " + e);
                }
                // Copied into a final local so the posted Runnable can capture it.
                final Object response = result;
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs exactly once per call on the main thread; callers must handle null.
                        callBack.callBack(response);
                    }
                });
            }
        }).start();
    }
}
