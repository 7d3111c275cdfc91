/*
 * Works the device detail screen. A light's switches and a door lock change state and are redrawn.
 * A rename or delete on one device's screen leaves another open screen alone. State is read back
 * through imageOf, which compares drawable resource IDs, and through titles and the device list.
 */
package com.beltevia.pricloud.family;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beltevia.pricloud.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SmartDeviceDetailActivityTest extends SmartTest {

    @Test
    public void lightSwitchAndDoorLockChangeAndRedraw() {
        SmartDeviceActivity devices = openDevices("GW0001", "123456");
        SmartDeviceDetailActivity light = openDetail(devices, "D0101");
        // D0101 shows the four-switch layout. Switch 2 starts on and switch 1 may start either
        // way, so the expected state after the tap is the opposite of before.
        assertTrue(light.findViewById(R.id.rl_smart_switch4).isShown());
        int on = R.drawable.device_measure_switch_open, off = R.drawable.device_measure_switch_close;
        int before = imageOf(light, R.id.iv_smart_switch1);
        assertEquals(on, imageOf(light, R.id.iv_smart_switch2));
        light.findViewById(R.id.iv_smart_switch1).performClick();
        // a screen still waiting for its own device hears the light's change without failing
        open(SmartDeviceDetailActivity.class, new Intent(app(), SmartDeviceDetailActivity.class)
                .putExtra("gateway_id", "GW0001").putExtra("device_id", "D0103"));
        // For example, if switch 1 was on it must become off, and switch 2 must stay on.
        waitFor(() -> imageOf(light, R.id.iv_smart_switch1) == (before == on ? off : on));
        assertEquals(on, imageOf(light, R.id.iv_smart_switch2));
        // Any ERROR log under the EventBus tag fails the test, which catches a subscriber that
        // throws on another device's event even when the UI looks right.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventBus")) assertNotEquals(item.msg, Log.ERROR, item.type);

        SmartDeviceDetailActivity door = openDetail(devices, "D0105");
        // The lock starts drawn as locked. Entering 888888 and tapping opens it, hides the
        // password row and shows the door-open toast.
        assertEquals(R.drawable.lock_locked_img, imageOf(door, R.id.iv_pwd_door));
        ((EditText) door.findViewById(R.id.et_pwd_door)).setText("888888");
        door.findViewById(R.id.tv_pwd_door).performClick();
        waitFor(() -> imageOf(door, R.id.iv_pwd_door) == R.drawable.device_door_lock_open_big);
        assertEquals(View.GONE, door.findViewById(R.id.rl_pwd_door).getVisibility());
        assertEquals(door.getString(R.string.smart_door_open), latestToast());
    }

    /** Two detail screens are open; a rename or a delete changes only its own device's screen. */
    @Test
    public void renameAndDeleteChangeOnlyTheirDevice() {
        SmartDeviceActivity devices = openDevices("GW0002", "654321");
        // GW0002 with password 654321 lists two devices.
        waitFor(() -> deviceRows(devices).getCount() == 2);
        SmartDeviceDetailActivity other = openDetail(devices, "D0202");
        // Both detail screens stay open; only the D0201 screen is renamed and deleted, while the
        // D0202 screen must keep its title and keep running.
        SmartDeviceDetailActivity detail = openDetail(devices, "D0201");
        detail.findViewById(R.id.ll_add).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_smart_rename).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_smart_rename)).setText("书桌插座");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_smart_rename_confirm).performClick();
        // The new title appears only after the rename round-trip, so it is polled.
        waitFor(() -> "书桌插座".equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString()));
        assertEquals("书房灯", ((TextView) other.findViewById(R.id.tv_title)).getText().toString());

        detail.findViewById(R.id.ll_add).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_smart_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_smart_dialog_confirm).performClick();
        // The delete must both finish the screen and remove its row from the list.
        waitFor(() -> detail.isFinishing() && deviceRows(devices).getCount() == 1);
        assertEquals(-1, rowOf(devices, "D0201"));
        assertFalse(other.isFinishing());
    }
}
