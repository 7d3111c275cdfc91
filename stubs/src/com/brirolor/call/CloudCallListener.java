/* Stand-in for the cloud call wrapper's listener: the callbacks the call service sends to the app. */
package com.brirolor.call;

import com.yzx.api.UCSCameraType;

public interface CloudCallListener {
    void connectionSuccess();

    void connectionFialure(UcsReason reason);

    void onNetWorkState(int state);

    void onCameraCapture(String path);

    /** type "0" audio, "1" video; from is the caller's talk name. */
    void onIncomingCall(String callId, String type, String from, String nickname, String transData);

    void onAlerting(String callId);

    void onDialFailed(String callId, UcsReason reason);

    void onAnswer(String callId);

    void onHangUp(String callId, UcsReason reason);

    void onRemoteCameraMode(UCSCameraType type);

    void onDTMF(int dtmf);

    void singlePass(int reason);
}
