/* Stand-in for the cloud call wrapper (a VoIP SDK that can't be had): connection and one call at a time with a door unit; audio routing through AudioManager; no media, ringing or cameras. */
package com.brirolor.call;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.yzx.api.CallType;
import com.yzx.api.UCSCameraType;

public class CloudCall {
    /** Reasons the stand-in gives: the call ended normally; the called door can't be reached. */
    public static final int REASON_HANGUP = 0;
    public static final int REASON_DOOR_OFFLINE = 300214;

    static boolean connected;
    static String token;
    static String callId;
    static boolean answered;
    static boolean videoPreview;
    private static int calls;

    public static void connect(String t) {
        token = t;
        connect();
    }

    /** Connects again with the last token. */
    public static void connect() {
        if (TextUtils.isEmpty(token)) return;
        connected = true;
        CloudCallService.post(CloudCallListener::connectionSuccess);
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void uninit() {
        connected = false;
        token = null;
        callId = null;
    }

    static String newCall() {
        callId = "call-" + (++calls);
        answered = false;
        return callId;
    }

    /** Calls the named door unit, which rings (onAlerting) and answers (onAnswer). */
    public static void dial(CallType type, String door, String houseId) {
        if (!connected || TextUtils.isEmpty(door) || callId != null) {
            final UcsReason reason = new UcsReason(REASON_DOOR_OFFLINE, "door not reachable");
            CloudCallService.post(l -> l.onDialFailed("", reason));
            return;
        }
        final String id = newCall();
        CloudCallService.post(l -> l.onAlerting(id));
        answered = true;
        CloudCallService.post(l -> l.onAnswer(id));
    }

    /** Answers the door unit that is ringing the app. */
    public static void answer() {
        if (callId == null || answered) return;
        answered = true;
        final String id = callId;
        CloudCallService.post(l -> l.onAnswer(id));
    }

    /** Ends the current call, if any. */
    public static void hangUp() {
        if (callId == null) return;
        final String id = callId;
        callId = null;
        final UcsReason reason = new UcsReason(REASON_HANGUP, "hang up");
        CloudCallService.post(l -> l.onHangUp(id, reason));
    }

    public static void setMic(boolean on) {
    }

    public static void setSpeakerphone(Context context, boolean on) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(on);
    }

    public static boolean isSpeakerphoneOn(Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn();
    }

    public static void startRinging(Context context, boolean incoming) {
    }

    public static void stopRinging(Context context) {
    }

    public static void stopCallRinging(Context context) {
    }

    public static void openVideoPreview(Context context, boolean open) {
        videoPreview = open;
    }

    public static boolean isOpenVideoPreview(Context context) {
        return videoPreview;
    }

    public static void initVideoCall(Context context, LinearLayout remote, LinearLayout local) {
    }

    public static void closeCamera(UCSCameraType type) {
        videoPreview = false;
    }

    public static void refreshCamera(UCSCameraType type, boolean open) {
        videoPreview = open;
    }
}
