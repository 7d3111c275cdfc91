package com.beltevia.pricloud.utils;

import android.content.Context;

import com.zty.utils.NetworkUtil;

public class NetUtil {

    /** true when a network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
