/*
 * Shows a confirm/cancel dialog whose title, message and button labels are kept by the setters and
 * copied into the views of the dialog_common layout when onCreate runs. Because onCreate runs
 * once, on the first show or create, the setters must be called before that; later calls only
 * change the fields, and the views keep their old text. Confirm clicks go only to the confirm
 * listener, while cancel clicks go to the cancel listener or, when none is set, dismiss the
 * dialog.
 */
package com.beltevia.pricloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beltevia.pricloud.R;

public class CommonDialog extends Dialog {

    private Button btn_confirm, btn_cancel;
    private TextView tv_title, tv_message;
    private String title, message, yesStr, noStr;

    private OnConfirmClickListener mConfirmClickListener  = null;
    private OnCancelClickListener mCancelClickListener = null;
    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    public CommonDialog(@NonNull Context context) {
        super(context, R.style.SmartDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        btn_confirm = findViewById(R.id.btn_dialog_confirm);
        btn_cancel = findViewById(R.id.btn_dialog_cancel);
        tv_title = findViewById(R.id.tv_dialog_title);
        tv_message = findViewById(R.id.tv_dialog_message);

    }

    private void initData() {

        // A null field leaves the text that the layout defines, so any part left unset keeps its
        // layout default.
        if (title != null) {
            tv_title.setText(title);
        }
        if (message != null) {
            tv_message.setText(message);
        }

        if (yesStr != null) {
            btn_confirm.setText(yesStr);
        }
        if (noStr != null) {
            btn_cancel.setText(noStr);
        }
    }

    private void initEvent() {

        // The dialog is not dismissed here, so with no confirm listener the button does nothing.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mConfirmClickListener  != null ){
                    mConfirmClickListener.onConfirmClick();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCancelClickListener != null ){
                    mCancelClickListener.onCancelClick();
                }else{
                    dismiss();
                }
            }
        });
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * An empty or null label is ignored and any earlier label stays, but the listener is always
     * replaced, even by null.
     */
    public void setConfirmClickListener( String yesStr,OnConfirmClickListener onConfirmClickListener ) {
        if( !TextUtils.isEmpty(yesStr) ){
            this.yesStr = yesStr;
        }
        this.mConfirmClickListener  = onConfirmClickListener ;
    }

    public void setCancelClickListener(String noStr, OnCancelClickListener onCancelClickListener ) {
        if( !TextUtils.isEmpty(noStr) ){
            this.noStr = noStr;
        }
        this.mCancelClickListener = onCancelClickListener ;
    }

}
