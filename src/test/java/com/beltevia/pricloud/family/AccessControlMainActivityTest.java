/*
 * Drives the access-control hub under Robolectric against the test server. Each test first logs in
 * through DoorSession and then taps the hub's password button. For 13800000001 the tap starts the
 * dynamic-password screen, whose shown text is compared with the server's value. For 13800000004
 * the tap raises a toast instead, and the server log must hold no GetVisitPwd request.
 */
package com.beltevia.pricloud.family;

import android.content.Intent;
import android.widget.TextView;

import com.beltevia.pricloud.AppTest;
import com.beltevia.pricloud.R;
import com.beltevia.pricloud.activity.DoorSession;
import com.beltevia.pricloud.activity.DynamicPwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class AccessControlMainActivityTest extends AppTest {

    @Test
    public void passwordButtonShowsTheServersPassword() {
        DoorSession.login(server, "13800000001");
        AccessControlMainActivity hub = Robolectric.buildActivity(AccessControlMainActivity.class).setup().get();
        hub.findViewById(R.id.iv_ac_main_pwd).performClick();
        // Robolectric records a started activity without launching it, so the test builds the
        // password screen itself from the captured intent.
        Intent started = waitForStarted();
        assertEquals(DynamicPwdActivity.class.getName(), started.getComponent().getClassName());
        DynamicPwdActivity pwd = Robolectric.buildActivity(DynamicPwdActivity.class, started).setup().get();
        // the stand-in server's first visitor password after a reset
        assertEquals("112648", ((TextView) pwd.findViewById(R.id.tv_dynamic_pwd)).getText().toString());
    }

    @Test
    public void a4040CommunityGetsNoPassword() {
        DoorSession.login(server, "13800000004");
        AccessControlMainActivity hub = Robolectric.buildActivity(AccessControlMainActivity.class).setup().get();
        hub.findViewById(R.id.iv_ac_main_pwd).performClick();
        // The refusal arrives after the click is handled, so the toast text is polled.
        waitFor(() -> "当前门口机不支持动态密码！".equals(latestToast()));
        assertFalse(server.log.toString().contains("GetVisitPwd"));
    }
}
