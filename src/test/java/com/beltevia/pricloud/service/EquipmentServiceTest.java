/*
 * Runs EquipmentService once after a door login. It must store the U9 equipment list in
 * preferences under equipmentU9, and that list must contain talk-101, even though a private U9
 * host on an unserved port is set first.
 */
package com.beltevia.pricloud.service;

import android.text.TextUtils;

import com.beltevia.pricloud.AppTest;
import com.beltevia.pricloud.activity.DoorSession;
import com.brirolor.mobileapi.base.CustomerCloudApi;
import com.zty.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class EquipmentServiceTest extends AppTest {

    @Test
    public void storesTheU9ListFromTheSubSystemsHost() {
        DoorSession.login(server, "13800000001");
        CustomerCloudApi.initPrivateU9("http://127.0.0.1:1/"); // a U9 host an earlier session left, no longer served
        Robolectric.buildService(EquipmentService.class).create().startCommand(0, 1);
        // The service stores its result later, so the test polls until the value is non-empty.
        waitFor(() -> !TextUtils.isEmpty(SPUtils.get().getString("equipmentU9")));
        assertTrue(SPUtils.get().getString("equipmentU9").contains("talk-101"));
    }
}
