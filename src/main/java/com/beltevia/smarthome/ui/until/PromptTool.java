package com.beltevia.smarthome.ui.until;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for the smart-home screens, shown with the application context SHBaseActivity gives.
 */
public class PromptTool {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static void showToast(String msg) {
        Toast.makeText(sContext, msg, Toast.LENGTH_SHORT).show();
    }
}
