package com.zty.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** The app's version and the device's OS version, as the update check sends them. */
public class AppUtils {

    /** The app's versionCode as text ("0" when it can't be read). */
    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /** true only on the first call after the install. */
    public static boolean isFirstLogin() {
        if (SPUtils.get().getBoolean("loggedInBefore")) {
            return false;
        }
        SPUtils.get().putBoolean("loggedInBefore", true);
        return true;
    }
}
