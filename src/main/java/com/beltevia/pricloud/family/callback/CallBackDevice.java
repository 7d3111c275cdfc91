package com.beltevia.pricloud.family.callback;

import android.os.Handler;

import cc.wulian.ihome.wan.MessageCallback;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.beltevia.pricloud.family.event.DeviceEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns the gateway SDK's callbacks into DeviceEvent posts on EventBus; with a handler, each event
 * is also sent to it as a message (what = action, obj = the device).
 */
public class CallBackDevice implements MessageCallback {
    private Handler mHandler;

    public CallBackDevice() {
    }

    public CallBackDevice(Handler handler) {
        mHandler = handler;
    }

    private void post(DeviceEvent event) {
        EventBus.getDefault().post(event);
        if (mHandler != null) {
            mHandler.obtainMessage(event.action, event.deviceInfo).sendToTarget();
        }
    }

    @Override
    public void connectFailed(String gwID) {
        post(new DeviceEvent(0, gwID, null));
    }

    @Override
    public void connected(String gwID) {
        post(new DeviceEvent(1, gwID, null));
    }

    @Override
    public void loginFailed(String gwID) {
        post(new DeviceEvent(10, gwID, null));
    }

    @Override
    public void attemptConnect(String gwID) {
        post(new DeviceEvent(6, gwID, null));
    }

    @Override
    public void exception(String gwID, Exception e) {
        post(new DeviceEvent(5, gwID, null));
    }

    @Override
    public void deviceUp(DeviceInfo info) {
        post(new DeviceEvent(2, info));
    }

    @Override
    public void deviceDown(String gwID, String devID) {
        // Some screens read devID, others deviceInfo.getDevID(): both are set.
        post(new DeviceEvent(3, new DeviceInfo(gwID, devID, null, null)));
    }

    @Override
    public void deviceData(DeviceInfo info) {
        post(new DeviceEvent(4, info));
    }

    @Override
    public void deviceSet(String mode, DeviceInfo info) {
        post(new DeviceEvent("3".equals(mode) ? 8 : 7, info));
    }
}
