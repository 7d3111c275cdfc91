package com.beltevia.pricloud.family.util;

import android.content.Context;

import cc.wulian.ihome.wan.NetSDK;

/**
 * Device commands. Switch and socket endpoints report "1" on and "0" off and take "2" to toggle;
 * the door lock takes its command on endpoint "14".
 */
public class DeviceTool {
    private static final String TOGGLE = "2";

    public static void initProperties(Context context) {
        // The device properties (names, icons, door texts) are in SmartConstants; nothing to load.
    }

    /** Lighting switches (61, 62) have one endpoint per switch, "14" to "17". */
    public static boolean isMutiDeviceByType(String type) {
        return "61".equals(type) || "62".equals(type);
    }

    public static void controlSwitch(String gwID, String devID, String type) {
        controlSwitch(gwID, devID, "14", type);
    }

    public static void controlSwitch(String gwID, String devID, String ep, String type) {
        NetSDK.sendControlDevMsg(gwID, devID, ep, type, TOGGLE);
    }

    public static void controlDoor(String gwID, String devID, String data) {
        NetSDK.sendControlDevMsg(gwID, devID, "14", "70", data);
    }

    public static boolean getSwitchStatus(String epData) {
        return "1".equals(epData);
    }
}
