package com.beltevia.pricloud.activity;

import android.view.View;
import android.widget.ListView;

import com.beltevia.pricloud.AppTest;
import com.beltevia.pricloud.R;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class AccessDoorActivityTest extends AppTest {

    private ListView openDoorList() {
        DoorSession.login(server, "13800000001");
        AccessDoorActivity doors = Robolectric.buildActivity(AccessDoorActivity.class).setup().get();
        ListView list = doors.findViewById(R.id.lv_door);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, doors.findViewById(R.id.ll_door_lv).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        return list;
    }

    private static void unlockRow(ListView list, int row) {
        list.getAdapter().getView(row, null, list).findViewById(R.id.iv_u9_unlock).performClick();
    }

    private static JsonArray core(String key) {
        return server.data.getAsJsonObject("core").getAsJsonArray(key);
    }

    @Test
    public void aRowUnlocksItsDoor() {
        ListView list = openDoorList();
        unlockRow(list, 0);
        waitFor(() -> app().getString(R.string.unlock_successful).equals(latestToast()));
        assertEquals("door-101", core("unlocks").get(0).getAsJsonObject().get("door").getAsString());
    }

    @Test
    public void aRefusedUnlockShowsTheServersMessage() {
        ListView list = openDoorList();
        core("u9Doors").remove(1); // the west gate leaves the community while the list is open
        unlockRow(list, 1);
        waitFor(() -> "unknown door".equals(latestToast()));
        assertEquals(0, core("unlocks").size());
    }
}
