/*
 * Helpers that describe the phone to the gateway SDK: the register info, the app version name and
 * the network type. When the caller has no RegisterInfo, getRegisterInfo uses the other two
 * helpers to fill in a new one.
 */
package com.beltevia.pricloud.family.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import cc.wulian.ihome.wan.entity.RegisterInfo;

public class SmartUtils {

    /** Returns the given info, or builds the phone's register info when it is null. */
    public static RegisterInfo getRegisterInfo(Context context, RegisterInfo registerInfo) {
        // A given info is returned as it is, and its fields are not refreshed.
        if (registerInfo != null) {
            return registerInfo;
        }
        // ANDROID_ID ties the info to this device.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        RegisterInfo info = new RegisterInfo(deviceId);
        info.setAppType("1");
        // A version name of "2.1" gives "V5_2.1"; when the package is not found, the text is just
        // "V5_".
        info.setAppVersion("V5_" + getVersionName(context));
        info.setNetType(getCurrentNetType(context));
        info.setPhoneType(Build.MODEL);
        info.setPhoneOS(Build.VERSION.RELEASE);
        return info;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Empty rather than null, so the caller's concatenation never contains "null".
            return "";
        }
    }

    /** "wifi", "mobile", or "none" without a connection. */
    public static String getCurrentNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both count as "none".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
