/*
 * A titleless dialog with one message line. The caller chooses whether the back key may close it.
 */
package com.beltevia.smarthome.ui.until;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.beltevia.pricloud.R;

/**
 * A small dialog with a waiting message.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String msg, boolean cancelable) {
        super(context);
        // Must come before setContentView for the title to be removed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sh_loading);
        ((TextView) findViewById(R.id.tv_sh_loading)).setText(msg);
        setCancelable(cancelable);
    }

    public void closeDialog() {
        // Dismisses only a showing dialog, so repeated calls are harmless.
        if (isShowing()) {
            dismiss();
        }
    }
}
