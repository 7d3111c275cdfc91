package com.beltevia.pricloud.utils;

import android.content.DialogInterface;

/** Warning dialogs' helpers. */
public class WarnUtils {

    /** A warning dialog's button listener. */
    public interface OnClickListener extends DialogInterface.OnClickListener {
    }
}
