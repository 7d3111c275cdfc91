/*
 * Starts TcService when a broadcast arrives whose action equals this receiver's full class name;
 * the start intent carries no start action, so TcService only makes sure it is running.
 */
package com.beltevia.pricloud.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MarsDaemonReceiver extends BroadcastReceiver {
    private static final String TAG = "MarsDaemonReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.beltevia.pricloud.service.MarsDaemonReceiver".equals(intent.getAction())) {
            Log.d(TAG, "onReceive: ");
            context.startService(new Intent(context, TcService.class));
        }
    }
}
