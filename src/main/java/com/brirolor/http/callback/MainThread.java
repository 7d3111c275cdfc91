package com.brirolor.http.callback;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the callbacks' answers on the main thread.
 */
class MainThread {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    static void run(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else handler.post(r);
    }

    static String message(Throwable t) {
        return t.getMessage() != null ? t.getMessage() : t.toString();
    }
}
