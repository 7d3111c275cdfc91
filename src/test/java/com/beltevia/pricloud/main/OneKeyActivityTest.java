/*
 * Opens the one-key door screen after a door login, with the account and password stored in
 * SessionCache. For 13800000001 the screen shows the equipment block and lists two doors. For
 * 13800000004 it shows the pending-review toast and finishes.
 */
package com.beltevia.pricloud.main;

import android.view.View;
import android.widget.ListView;

import com.beltevia.pricloud.AppTest;
import com.beltevia.pricloud.R;
import com.beltevia.pricloud.activity.DoorSession;
import com.zty.utils.SessionCache;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class OneKeyActivityTest extends AppTest {

    private OneKeyActivity open(String account) {
        DoorSession.login(server, account);
        // The account and password are stored before the screen is built, so its login finds them.
        SessionCache.get().setAccount(account);
        SessionCache.get().setPwd("123456");
        return Robolectric.buildActivity(OneKeyActivity.class).setup().get();
    }

    @Test
    public void logsInAgainAndListsTheDoors() {
        OneKeyActivity oneKey = open("13800000001");
        ListView list = oneKey.findViewById(R.id.lv_equipment);
        // The list's adapter arrives after the login answers, so it is polled before counting.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, oneKey.findViewById(R.id.ll_equipment).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void anUnauditedHouseIsRefused() {
        OneKeyActivity oneKey = open("13800000004");
        waitFor(oneKey::isFinishing);
        assertEquals(app().getString(R.string.house_room_pending_review), latestToast());
    }
}
