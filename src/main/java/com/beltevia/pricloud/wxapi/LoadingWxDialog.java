/*
 * Blocks the screen while a payment result is awaited; its buttons and code text are public so the
 * caller sets their listeners and content.
 */
package com.beltevia.pricloud.wxapi;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.beltevia.pricloud.R;

/**
 * 微信支付结果确认对话框：等待支付结果，用户可点“支付成功”或“支付失败”
 */
public class LoadingWxDialog extends Dialog {

    public Button btn_success;
    public Button btn_failed;
    public TextView tv_wx_code;

    public LoadingWxDialog(Context context) {
        super(context);
        // The title must be dropped before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading_wx);
        // The back key cannot close it, so one of the buttons has to dismiss it.
        setCancelable(false);
        btn_success = (Button) findViewById(R.id.btn_success);
        btn_failed = (Button) findViewById(R.id.btn_failed);
        tv_wx_code = (TextView) findViewById(R.id.tv_wx_code);
    }
}
