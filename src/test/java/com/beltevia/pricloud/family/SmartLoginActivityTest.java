/*
 * Logs in to a gateway from the login screen. A right password saves the ID and the MD5 of the
 * password, adds the gateway to the open list and starts its device list. A wrong password toasts
 * and leaves the screen open.
 */
package com.beltevia.pricloud.family;

import android.widget.EditText;
import android.widget.ListView;

import cc.wulian.ihome.wan.util.MD5Util;

import com.beltevia.pricloud.R;
import com.zty.utils.SPUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SmartLoginActivityTest extends SmartTest {

    /**
     * Opens the screen, fills both fields and taps login, then returns without waiting, so each
     * test waits for its own outcome.
     */
    private SmartLoginActivity login(String id, String pwd) {
        SmartLoginActivity login = open(SmartLoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_smart_id)).setText(id);
        ((EditText) login.findViewById(R.id.et_smart_pwd)).setText(pwd);
        login.findViewById(R.id.btn_smart_login).performClick();
        return login;
    }

    @Test
    public void rightPasswordIsSavedAndListed() {
        SmartGatewayListActivity list = open(SmartGatewayListActivity.class, null);
        // The leading space and lower case are normalized: the stored ID is GW0001.
        SmartLoginActivity login = login(" gw0001", "123456");
        waitFor(login::isFinishing);
        assertEquals("GW0001", SPUtils.get().getString("gateway_id"));
        assertEquals(MD5Util.encrypt("123456"), SPUtils.get().getString("gateway_pwd"));
        ListView lv = list.findViewById(R.id.lv_smart_gateway);
        waitFor(() -> lv.getCount() == 1);
        assertEquals("GW0001", lv.getAdapter().getItem(0));
        // The map pairs the gateway ID with the password's MD5, the same format openDevices seeds.
        assertEquals("{\"GW0001\":\"" + MD5Util.encrypt("123456") + "\"}", SPUtils.get().getString("gateway_map"));
        // The login also starts the device list for the gateway it added, and that list must fill.
        SmartDeviceActivity devices = open(SmartDeviceActivity.class, waitForStarted()); // the gateway just added
        waitFor(() -> deviceRows(devices).getCount() > 0);
    }

    @Test
    public void wrongPasswordToasts() {
        SmartLoginActivity login = login("GW0001", "111111");
        String error = login.getString(R.string.toast_gateway_login_error);
        waitFor(() -> error.equals(latestToast()));
        assertFalse(login.isFinishing());
    }
}
