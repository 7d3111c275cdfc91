/*
 * General confirm dialog with a title, a message, an optional help link and confirm and cancel
 * buttons. The setters only store values, and onCreate reads them when the dialog is first
 * created, so they must be called before show() to take effect. Each click is forwarded to its
 * listener when one is set. None of the buttons dismisses the dialog, so the listeners must do it.
 */
package com.beltevia.pricloud.family.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beltevia.pricloud.R;

/** Title, message, an optional help link and confirm / cancel buttons; set them before show(). */
public class SmartDialog extends Dialog {
    /**
     * yesStr and noStr replace the button labels only when they are not null; otherwise the
     * layout's labels stay.
     */
    private String title, message, yesStr, noStr;
    /**
     * False by default, so the help link stays hidden unless setShowHelp(true) is called.
     */
    private boolean showHelp;
    private OnHelpClickListener mHelpClickListener;
    private OnConfirmClickListener mConfirmClickListener;
    private OnCancelClickListener mCancelClickListener;

    public interface OnHelpClickListener {
        void onHelpClick();
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    public SmartDialog(Context context) {
        super(context, R.style.SmartDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_smart);
        ((TextView) findViewById(R.id.tv_smart_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.tv_smart_dialog_message)).setText(message);
        TextView help = (TextView) findViewById(R.id.tv_smart_dialog_help);
        // GONE rather than INVISIBLE, so the hidden link takes no room in the layout.
        help.setVisibility(showHelp ? View.VISIBLE : View.GONE);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click with no help listener set does nothing.
                if (mHelpClickListener != null) mHelpClickListener.onHelpClick();
            }
        });
        Button confirm = (Button) findViewById(R.id.btn_smart_dialog_confirm);
        if (yesStr != null) confirm.setText(yesStr);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmClickListener != null) mConfirmClickListener.onConfirmClick();
            }
        });
        Button cancel = (Button) findViewById(R.id.btn_smart_dialog_cancel);
        if (noStr != null) cancel.setText(noStr);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelClickListener != null) mCancelClickListener.onCancelClick();
            }
        });
    }

    /**
     * Overloads Dialog.setTitle(CharSequence); a String argument picks this one, which only stores
     * the text for the title view.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setShowHelp(boolean showHelp) {
        this.showHelp = showHelp;
    }

    public void setHelpClickListener(OnHelpClickListener listener) {
        mHelpClickListener = listener;
    }

    /**
     * Passing null as yes keeps the layout's label but still sets the listener.
     */
    public void setConfirmClickListener(String yes, OnConfirmClickListener listener) {
        yesStr = yes;
        mConfirmClickListener = listener;
    }

    /**
     * As for confirm, null keeps the layout's cancel label.
     */
    public void setCancelClickListener(String no, OnCancelClickListener listener) {
        noStr = no;
        mCancelClickListener = listener;
    }
}
