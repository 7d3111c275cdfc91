/*
 * Tests the door list screen against the seeded server. Each test logs in the seeded account
 * 13800000001 through DoorSession, opens AccessDoorActivity and waits for its two-row list. Rows
 * are bound by asking the adapter for views directly. Clicks on their buttons are checked through
 * the latest toast and through what the server keeps under core in its data. The first row is the
 * east gate, door-101, and the second is door-102.
 */
package com.beltevia.pricloud.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltevia.pricloud.AppTest;
import com.beltevia.pricloud.R;
import com.brirolor.call.CloudCall;
import com.google.gson.JsonArray;
import com.zty.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccessDoorActivityTest extends AppTest {

    private ListView openDoorList() {
        DoorSession.login(server, "13800000001");
        AccessDoorActivity doors = Robolectric.buildActivity(AccessDoorActivity.class).setup().get();
        ListView list = doors.findViewById(R.id.lv_door);
        // The adapter is set only once the doors have arrived, so its presence marks the load as
        // finished.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, doors.findViewById(R.id.ll_door_lv).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        return list;
    }

    private static void unlockRow(ListView list, int row) {
        // A new row view is bound on every call, with no recycled view, and its unlock button is
        // clicked at once.
        list.getAdapter().getView(row, null, list).findViewById(R.id.iv_u9_unlock).performClick();
    }

    private static JsonArray core(String key) {
        // Reads the server's live data, so a test can both inspect what the server recorded and
        // change it partway through.
        return server.data.getAsJsonObject("core").getAsJsonArray(key);
    }

    @Test
    public void aRowUnlocksItsDoor() {
        ListView list = openDoorList();
        View east = list.getAdapter().getView(0, null, list).findViewById(R.id.iv_u9_unlock);
        list.getAdapter().getView(1, null, list); // the west gate's row is bound last
        east.performClick();
        assertFalse(east.isClickable()); // until the answer comes
        waitFor(() -> app().getString(R.string.unlock_successful).equals(latestToast()));
        assertTrue(east.isClickable());
        // The server logs each unlock it grants, and the first entry must name the east gate's
        // door.
        assertEquals("door-101", core("unlocks").get(0).getAsJsonObject().get("door").getAsString());
    }

    @Test
    public void aRefusedUnlockShowsTheServersMessage() {
        ListView list = openDoorList();
        core("u9Doors").remove(1); // the west gate leaves the community while the list is open
        unlockRow(list, 1);
        waitFor(() -> "unknown door".equals(latestToast()));
        // A refused unlock leaves the server's unlock log empty.
        assertEquals(0, core("unlocks").size());
    }

    @Test
    public void withRowClicksOnARowSavesItsDoorAsDefault() {
        // With is_door_item_click on, tapping a row opens a dialog, and its rl_door choice stores
        // that door as the default.
        SPUtils.get().putBoolean("is_door_item_click", true);
        ListView list = openDoorList();
        // Position 1 with id 1 selects the second row, door-102, which is also a U9 door as the
        // assert on isU9Door shows.
        list.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.rl_door).performClick();
        assertEquals("door-102", SPUtils.get().getString("door_ID"));
        assertTrue(SPUtils.get().getBoolean("isU9Door"));
    }

    @Test
    public void theVideoIconMonitorsTheDoor() {
        ListView list = openDoorList();
        // Connects CloudCall for the logged-in account before the video button is tapped.
        CloudCall.connect("call-pass-13800000001");
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)); // not the default 2G, which can't call
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_u9_video).performClick();
        Intent call = waitForStarted();
        // The video button starts a call screen, and is_call_out marks it as a call the app
        // places.
        assertTrue(call.getBooleanExtra("is_call_out", false));
        CallVideoActivity video = Robolectric.buildActivity(CallVideoActivity.class, call).setup().get();
        TextView tips = video.findViewById(R.id.txt_call_tips);
        // Polled, since the tips text shows the calling message with the first row's name only
        // after the call screen has finished its own set-up.
        waitFor(() -> app().getString(R.string.calling_door_name, "East gate").equals(tips.getText().toString()));
    }
}
