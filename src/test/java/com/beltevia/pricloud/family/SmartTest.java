/*
 * Base class for the smart-home screen tests. open builds each screen and records its controller,
 * and closeScreens tears all of them down after each test. openDevices and openDetail walk the
 * route from the gateway list into the device list and a device's detail screen. deviceRows, rowOf
 * and imageOf read those screens back for assertions.
 */
package com.beltevia.pricloud.family;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.util.MD5Util;

import com.beltevia.pricloud.AppTest;
import com.beltevia.pricloud.R;
import com.beltevia.pricloud.family.callback.CallBackDevice;
import com.zty.utils.SPUtils;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Smart-home screens against the gateway stand-in (stubs/gateways.json). */
public abstract class SmartTest extends AppTest {
    /**
     * Controllers are kept in opening order; JUnit makes a new instance for each test, so the list
     * starts empty each time.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** Screens left registered on EventBus would hear the next test's gateway. */
    @After
    public void closeScreens() {
        // Each screen is paused, stopped and destroyed in opening order.
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
    }

    /** As the home screen does: callback set, one saved gateway; its row opens the device list. */
    protected SmartDeviceActivity openDevices(String gwID, String pwd) {
        // NetSDK gets its callback before any gateway screen opens.
        NetSDK.init(new CallBackDevice());
        // The map is written before the list opens, so the list shows just this one gateway, at
        // row 0.
        SPUtils.get().putString("gateway_map", "{\"" + gwID + "\":\"" + MD5Util.encrypt(pwd) + "\"}");
        SmartGatewayListActivity list = open(SmartGatewayListActivity.class, null);
        ((ListView) list.findViewById(R.id.lv_smart_gateway)).performItemClick(null, 0, 0);
        // The row tap starts the device list. The method builds it from the started intent and
        // waits until at least one device row exists.
        SmartDeviceActivity devices = open(SmartDeviceActivity.class, waitForStarted());
        waitFor(() -> deviceRows(devices).getCount() > 0);
        return devices;
    }

    protected static ListView deviceRows(SmartDeviceActivity devices) {
        return devices.findViewById(R.id.lv_smart_all);
    }

    protected static int rowOf(SmartDeviceActivity devices, String devID) {
        ListView lv = deviceRows(devices);
        for (int i = 0; i < lv.getCount(); i++) {
            // Rows hold DeviceInfo items. The method returns the first row whose ID matches, or -1
            // if none does.
            if (devID.equals(((DeviceInfo) lv.getAdapter().getItem(i)).getDevID())) return i;
        }
        return -1;
    }

    /** Taps the device's row and opens the detail screen once it shows the device. */
    protected SmartDeviceDetailActivity openDetail(SmartDeviceActivity devices, String devID) {
        deviceRows(devices).performItemClick(null, rowOf(devices, devID), 0);
        SmartDeviceDetailActivity detail = open(SmartDeviceDetailActivity.class, waitForStarted());
        // The options button being shown is taken as the sign that the screen has its device.
        waitFor(() -> detail.findViewById(R.id.ll_add).isShown());
        return detail;
    }

    protected static int imageOf(Activity a, int id) {
        // Returns the resource ID the image's drawable was created from, so tests compare it with
        // R.drawable values.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
