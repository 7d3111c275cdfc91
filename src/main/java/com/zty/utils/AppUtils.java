package com.zty.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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

    /** true on the first call of each day, so an optional update is offered once a day. */
    public static boolean isFirstLogin() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        if (today.equals(SPUtils.get().getString("firstLoginDay"))) {
            return false;
        }
        SPUtils.get().putString("firstLoginDay", today);
        return true;
    }
}
