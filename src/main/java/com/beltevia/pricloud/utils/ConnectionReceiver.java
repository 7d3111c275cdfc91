/*
 * Receives broadcasts, asks the connectivity service for the active network, and shows a long
 * toast with a connection-error message when there is none.
 */
package com.beltevia.pricloud.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * BroadcastReceiver监听网络变化
 */
public class ConnectionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Only a missing active network triggers the toast, so nothing is shown while any network
        // is active.
        if(activeNetInfo == null){//连接网络错误提示
            ToastUtils.showLong(context,"网络连接错误！");
        }

    }
}
