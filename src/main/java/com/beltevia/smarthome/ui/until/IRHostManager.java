package com.beltevia.smarthome.ui.until;

import android.content.Context;

/**
 * Keeps the application context for the infrared host screens.
 */
public class IRHostManager {
    private final Context mContext;

    public IRHostManager(Context context) {
        mContext = context.getApplicationContext();
    }
}
