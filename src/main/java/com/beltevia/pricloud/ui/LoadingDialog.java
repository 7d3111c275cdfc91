package com.beltevia.pricloud.ui;

import android.app.Dialog;
import android.content.Context;

import com.beltevia.pricloud.R;

/** The "loading" wait dialog shown while a request runs. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
