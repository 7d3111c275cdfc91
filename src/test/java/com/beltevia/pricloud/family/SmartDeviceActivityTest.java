/*
 * Checks the device list for gateway GW0001: its rows, adding an area on the scene tab, and the
 * common tab, which follows what the detail screen marks as common. toggleCommon walks the list
 * through stop and start by hand while the detail screen covers it, then delivers the detail's
 * result and waits for the list to reload.
 */
package com.beltevia.pricloud.family;

import android.app.Activity;
import android.app.Instrumentation;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.beltevia.pricloud.R;
import com.beltevia.pricloud.family.entity.SmartSceneAreaInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SmartDeviceActivityTest extends SmartTest {

    @Test
    public void listsGatewayDevicesAndAddsArea() {
        SmartDeviceActivity devices = openDevices("GW0001", "123456");
        // GW0001 lists five devices, and D0105 must be one of them.
        waitFor(() -> deviceRows(devices).getCount() == 5);
        assertTrue(rowOf(devices, "D0105") >= 0);

        ((LinearLayout) devices.findViewById(R.id.ll_smart_tab)).getChildAt(2).performClick();
        GridView scenes = devices.findViewById(R.id.gv_smart_scene);
        assertTrue(scenes.isShown());
        // The last grid cell opens the area dialog. After the confirm, the grid has 3 cells and
        // the new area sits at index 1, with a position equal to the icon index tapped, 1.
        scenes.performItemClick(null, scenes.getCount() - 1, 0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_smart_area_name)).setText("主卧");
        GridView icons = ShadowDialog.getLatestDialog().findViewById(R.id.gv_smart_area_icon);
        icons.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_smart_area_confirm).performClick();
        assertEquals(3, scenes.getCount());
        SmartSceneAreaInfo added = (SmartSceneAreaInfo) scenes.getAdapter().getItem(1);
        assertEquals("主卧", added.getName());
        assertEquals(1, added.getPosition());

        // the common tab lists what the detail screen marks common, and follows the list on return
        ((LinearLayout) devices.findViewById(R.id.ll_smart_tab)).getChildAt(0).performClick();
        ListView common = devices.findViewById(R.id.lv_smart_common);
        assertTrue(common.isShown());
        // The common list starts empty, so each later count shows one toggle.
        assertEquals(0, common.getCount());
        toggleCommon(devices, openDetail(devices, "D0105"));
        assertEquals(1, common.getCount());
        common.performItemClick(null, 0, 0);
        SmartDeviceDetailActivity detail = open(SmartDeviceDetailActivity.class, waitForStarted());
        assertEquals("D0105", detail.getIntent().getStringExtra("device_id"));
        toggleCommon(devices, detail);
        assertEquals(0, common.getCount());
        toggleCommon(devices, detail); // the same screen marks it again
        assertEquals(1, common.getCount());
    }

    /** The detail screen covers the list while the device is toggled; back returns to the list, which reloads. */
    private void toggleCommon(SmartDeviceActivity devices, SmartDeviceDetailActivity detail) {
        // A fresh Instrumentation calls onStop and onStart directly, so the list goes through the
        // same steps as when it is covered and then uncovered.
        Instrumentation lifecycle = new Instrumentation();
        lifecycle.callActivityOnStop(devices);
        detail.findViewById(R.id.ll_add).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_smart_common).performClick();
        detail.findViewById(R.id.ll_back).performClick();
        lifecycle.callActivityOnStart(devices);
        // The result is delivered with the detail's own intent and RESULT_OK. Waiting for five
        // rows makes sure the reload has finished before the caller counts common rows.
        shadowOf(devices).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> deviceRows(devices).getCount() == 5);
    }
}
