/* Stand-in for the cloud call wrapper's logger: writes to android.util.Log. */
package com.brirolor.call.log;

import android.util.Log;

public class CustomLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }
}
