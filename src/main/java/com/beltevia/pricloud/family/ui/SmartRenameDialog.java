/*
 * Dialog for entering a new name. It shows a title and an edit field filled in with the current
 * name, and confirm passes the trimmed text to the listener. setTitle and setEtname must be called
 * before show(), because onCreate reads them once. Confirm does not dismiss the dialog; cancel
 * does.
 */
package com.beltevia.pricloud.family.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beltevia.pricloud.R;

/** Name entry with confirm and cancel; confirm hands the typed name to the listener. */
public class SmartRenameDialog extends Dialog {
    /**
     * Held until onCreate copies them into the title view and the edit field.
     */
    private String title, name;
    private OnConfirmClickListener mConfirmClickListener;

    public interface OnConfirmClickListener {
        void onConfirmClick(String rename);
    }

    public SmartRenameDialog(Context context) {
        super(context, R.style.SmartDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_smart_rename);
        ((TextView) findViewById(R.id.tv_smart_rename_title)).setText(title);
        final EditText et = (EditText) findViewById(R.id.et_smart_rename);
        // A null name leaves the field empty.
        et.setText(name);
        findViewById(R.id.btn_smart_rename_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so "  Kitchen " arrives as "Kitchen" and a blank entry arrives as "".
                if (mConfirmClickListener != null) mConfirmClickListener.onConfirmClick(et.getText().toString().trim());
            }
        });
        findViewById(R.id.btn_smart_rename_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) and only stores the text for onCreate.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setEtname(String name) {
        this.name = name;
    }

    public void setConfirmClickListener(OnConfirmClickListener listener) {
        mConfirmClickListener = listener;
    }
}
