package com.beltevia.pricloud.family;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.beltevia.pricloud.R;
import com.beltevia.pricloud.family.entity.SmartSceneAreaInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SmartDeviceActivityTest extends SmartTest {

    @Test
    public void listsGatewayDevicesAndAddsArea() {
        SmartDeviceActivity devices = openDevices("GW0001", "123456");
        waitFor(() -> deviceRows(devices).getCount() == 5);
        assertTrue(rowOf(devices, "D0105") >= 0);

        ((LinearLayout) devices.findViewById(R.id.ll_smart_tab)).getChildAt(2).performClick();
        GridView scenes = devices.findViewById(R.id.gv_smart_scene);
        assertTrue(scenes.isShown());
        scenes.performItemClick(null, scenes.getCount() - 1, 0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_smart_area_name)).setText("主卧");
        GridView icons = ShadowDialog.getLatestDialog().findViewById(R.id.gv_smart_area_icon);
        icons.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_smart_area_confirm).performClick();
        assertEquals(3, scenes.getCount());
        SmartSceneAreaInfo added = (SmartSceneAreaInfo) scenes.getAdapter().getItem(1);
        assertEquals("主卧", added.getName());
        assertEquals(1, added.getPosition());
    }
}
