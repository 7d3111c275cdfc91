package com.beltevia.pricloud.constant;

import android.content.Context;

import com.beltevia.pricloud.R;

/** Names, icons and state texts of the gateway's device types and of the scene areas. */
public class SmartConstants {

    /** Area names by icon index; 17 is the "no area" entry and 18 the add entry. */
    public static final String[] AREA_ICON_NAME = {"客厅", "卧室", "厨房", "餐厅", "卫生间", "书房", "阳台", "儿童房",
            "老人房", "客房", "走廊", "车库", "花园", "储物间", "影音室", "健身房", "办公室", "未分区", "添加"};

    public static String getDeviceNameByType(Context context, String type) {
        return context.getString(getDeviceNameRes(type));
    }

    private static int getDeviceNameRes(String type) {
        if ("61".equals(type) || "62".equals(type)) return R.string.smart_device_switch;
        if ("16".equals(type)) return R.string.smart_device_socket;
        if ("25".equals(type)) return R.string.smart_device_machine_hand;
        if ("70".equals(type)) return R.string.smart_device_pwd_door;
        return R.string.smart_device_unknown;
    }

    public static int getDeviceIconByType(String type) {
        if ("61".equals(type) || "62".equals(type)) return R.drawable.device_icon_switch;
        if ("16".equals(type)) return R.drawable.device_icon_socket;
        if ("25".equals(type)) return R.drawable.device_icon_machine_hand;
        if ("70".equals(type)) return R.drawable.device_icon_pwd_door;
        return R.drawable.device_icon_unknown;
    }

    /** The password door lock's state text: "1" open, "2" locked, "3" wrong password. */
    public static String getPwdDoorData(Context context, String epData) {
        if ("1".equals(epData)) return context.getString(R.string.smart_door_open);
        if ("2".equals(epData)) return context.getString(R.string.smart_door_locked);
        if ("3".equals(epData)) return context.getString(R.string.smart_door_pwd_error);
        return context.getString(R.string.smart_door_unknown);
    }
}
