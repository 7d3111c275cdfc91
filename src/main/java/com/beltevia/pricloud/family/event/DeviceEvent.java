package com.beltevia.pricloud.family.event;

import cc.wulian.ihome.wan.entity.DeviceInfo;

/**
 * A gateway event on EventBus. action: 0 connect failed, 1 connected, 2 device up, 3 device down,
 * 4 device data, 5 exception, 6 attempt connect, 7 renamed, 8 deleted, 9 login saved, 10 login
 * failed, 11 reload the device list.
 */
public class DeviceEvent {
    public int action;
    public String gwID;
    public String pwd;
    public String devID;
    public DeviceInfo deviceInfo;

    public DeviceEvent(int action) {
        this.action = action;
    }

    public DeviceEvent(int action, String gwID, String pwd) {
        this.action = action;
        this.gwID = gwID;
        this.pwd = pwd;
    }

    public DeviceEvent(int action, DeviceInfo deviceInfo) {
        this.action = action;
        this.deviceInfo = deviceInfo;
        this.gwID = deviceInfo.getGwID();
        this.devID = deviceInfo.getDevID();
    }
}
