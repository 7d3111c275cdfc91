/*
 * Dialog for creating an area: the user types a name and picks an icon from a grid of area icons,
 * and confirm passes both to the listener. The grid holds one SmartSceneAreaInfo per icon index,
 * built from SmartConstants.AREA_ICON_NAME. Tapping a cell records its position and highlights
 * only that cell. Confirm does not dismiss the dialog, and with no listener set it does nothing.
 */
package com.beltevia.pricloud.family.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.beltevia.pricloud.R;
import com.beltevia.pricloud.constant.SmartConstants;
import com.beltevia.pricloud.family.adapter.SmartSceneListAdapter;
import com.beltevia.pricloud.family.entity.SmartSceneAreaInfo;

import java.util.ArrayList;
import java.util.List;

/** New area: a name and one of the area icons; confirm gives the name and the icon index (-1: none chosen). */
public class SmartAreaDialog extends Dialog {
    /** The icons to choose from: every area but "no area" (17) and "add" (18). */
    private static final int ICON_COUNT = 17;
    private OnConfirmClickListener mConfirmClickListener;
    /**
     * Stays -1 until a cell is tapped, so confirming without a pick reports -1.
     */
    private int mPosition = -1;

    public interface OnConfirmClickListener {
        void onConfirmClick(String name, int position);
    }

    public SmartAreaDialog(Context context) {
        super(context, R.style.SmartDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_smart_area);
        final EditText et = (EditText) findViewById(R.id.et_smart_area_name);
        List<SmartSceneAreaInfo> icons = new ArrayList<>();
        // Index i is both the index into AREA_ICON_NAME and the position the grid reports, so the
        // fifth cell gives 4.
        for (int i = 0; i < ICON_COUNT; i++) {
            icons.add(new SmartSceneAreaInfo(null, SmartConstants.AREA_ICON_NAME[i], i, null));
        }
        final GridView gv = (GridView) findViewById(R.id.gv_smart_area_icon);
        gv.setAdapter(new SmartSceneListAdapter(getContext(), icons));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPosition = position;
                // Walks the grid's current child views; the tapped view gets the selected colour
                // and every other one turns transparent.
                for (int i = 0; i < gv.getChildCount(); i++) {
                    gv.getChildAt(i).setBackgroundResource(gv.getChildAt(i) == view ? R.color.smart_selected : R.color.transparent);
                }
            }
        });
        findViewById(R.id.btn_smart_area_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed, so a blank entry arrives as an empty string.
                if (mConfirmClickListener != null) mConfirmClickListener.onConfirmClick(et.getText().toString().trim(), mPosition);
            }
        });
        findViewById(R.id.btn_smart_area_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; the listener is not told.
                dismiss();
            }
        });
    }

    public void setConfirmClickListener(OnConfirmClickListener listener) {
        mConfirmClickListener = listener;
    }
}
