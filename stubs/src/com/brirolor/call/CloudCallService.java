/* Stand-in for the cloud call service (a VoIP SDK that can't be had): holds the listeners and plays the door units and the cloud side. */
package com.brirolor.call;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudCallService {
    /** The reason the cloud gives when the account logs in on another device. */
    public static final int REASON_LOGIN_ELSEWHERE = 300207;

    static final List<CloudCallListener> listeners = new CopyOnWriteArrayList<>();

    public static void addCloudCallListener(CloudCallListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static void removeCloudCallListener(CloudCallListener listener) {
        listeners.remove(listener);
    }

    public static void startSDK(Context context, boolean debug) {
    }

    public static void stopSDK(Context context) {
    }

    public static void initConfig(String accountJson) {
    }

    /** A door unit named talkName rings the app; type "0" audio, "1" video. False when the app is not connected or busy. */
    public static boolean ring(final String talkName, final String type) {
        if (!CloudCall.isConnected() || CloudCall.callId != null) return false;
        final String callId = CloudCall.newCall();
        post(l -> l.onIncomingCall(callId, type, talkName, talkName, ""));
        return true;
    }

    /** The cloud reports that this account logged in elsewhere; the app is disconnected. */
    public static void reportLoginElsewhere() {
        CloudCall.connected = false;
        final UcsReason reason = new UcsReason(REASON_LOGIN_ELSEWHERE, "login elsewhere");
        post(l -> l.connectionFialure(reason));
    }

    /** Back to a fresh start (for tests): no listeners, not connected, no call. */
    public static void reset() {
        listeners.clear();
        CloudCall.uninit();
    }

    interface Event {
        void send(CloudCallListener l);
    }

    /** Sends an event to every listener on the main thread, as the real service's callbacks arrive. */
    static void post(final Event e) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (CloudCallListener l : listeners) e.send(l);
        });
    }
}
