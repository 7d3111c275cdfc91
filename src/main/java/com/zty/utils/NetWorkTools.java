/*
 * Sorts the active connection into none, 2G mobile or other. A missing ConnectivityManager, no
 * active network, or a network that is not connected all count as none.
 */
package com.zty.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkTools {
    /**
     * These are the codes the method returns: 0, 1 and 2.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_OTHER = 1;
    private static final int TYPE_2G = 2;

    /** 0 no connection, 2 a 2G mobile link, 1 any other link. */
    public static int getCurrentNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        // Any non-mobile link, such as Wi-Fi, returns 1 without its subtype being checked.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return TYPE_OTHER;
        }
        // The listed 2G subtypes give 2; any other subtype, e.g. LTE or an unknown one, falls to
        // the default and gives 1.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return TYPE_2G;
            default:
                return TYPE_OTHER;
        }
    }
}
