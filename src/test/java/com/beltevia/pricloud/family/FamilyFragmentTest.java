/*
 * Exercises the native home screen reached by auto-login. Each test logs in through home, compares
 * what the home's views show with server.data, the JSON the test server answers from, and checks
 * which screen a tap starts. Screens opened through open are torn down by SmartTest after each
 * test, while activities built directly with Robolectric are not. Two tests set System properties
 * that steer the location client and clear them in a finally block, so later tests locate
 * normally.
 */
package com.beltevia.pricloud.family;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltevia.pricloud.R;
import com.beltevia.pricloud.adapter.FragAdapter;
import com.beltevia.pricloud.family.fragment.FamilyFragment;
import com.beltevia.pricloud.main.MainActivity;
import com.beltevia.smarthome.ui.activity.SecurityAlarmActivity;
import com.baidu.location.LocationClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The home screen; the screens it opens are closed after each test (SmartTest). */
public class FamilyFragmentTest extends SmartTest {

    /** Logs in from the launcher with the stored account and opens the home it leads to. */
    private Activity home(String account) {
        // autoLogin runs the launcher's login and returns the intent it started; asserting the
        // class here makes a wrong routing fail at once rather than in a later findViewById.
        Intent main = autoLogin(account, "123456");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Opening through open records the controller, so the home is destroyed after the test.
        return open(MainActivity.class, main);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheEquipmentsOfEachTab() {
        Activity main = home("13800000001");
        final ViewPager pager = main.findViewById(R.id.vp_family);
        // The pager gets its adapter only once the home has its data, so the test polls before
        // casting.
        waitFor(() -> pager.getAdapter() != null);
        FragAdapter tabs = (FragAdapter) pager.getAdapter();
        // The order of this array must match FragAdapter's tab order: index 0 video, 1 infrared, 2
        // control, 3 security.
        String[] kinds = {"video", "infrared", "control", "security"};
        for (int i = 0; i < kinds.length; i++) {
            List<String> expected = new ArrayList<>();
            // Expected names keep the server's equipment order and are filtered by type and by
            // CoID, so the assertion also checks that the home keeps that order and leaves out
            // other communities' equipment.
            for (JsonElement e : server.data.getAsJsonObject("core").getAsJsonArray("equipments")) {
                if (kinds[i].equals(e.getAsJsonObject().get("type").getAsString())
                        && "co-1".equals(e.getAsJsonObject().get("CoID").getAsString())) { // the account's community
                    expected.add(e.getAsJsonObject().get("name").getAsString());
                }
            }
            LinearLayout rows = tabs.getItem(i).getView().findViewById(R.id.ll_equipment);
            List<String> shown = new ArrayList<>();
            // Each child of ll_equipment is taken as one row and cast to TextView; a row of
            // another view type would throw ClassCastException.
            for (int r = 0; r < rows.getChildCount(); r++) shown.add(((TextView) rows.getChildAt(r)).getText().toString());
            assertEquals(expected, shown);
        }

        // the security tab leads to the alarm records, on the alarm host the login gave
        tabs.getItem(3).getView().findViewById(R.id.tv_equipment_alarm).performClick();
        Intent alarms = waitForStarted();
        assertEquals(SecurityAlarmActivity.class.getName(), alarms.getComponent().getClassName());
        final ListView list = Robolectric.buildActivity(SecurityAlarmActivity.class, alarms).setup().get().findViewById(R.id.listAlarm);
        // The expected count is the length of this account's array in the server's alarm data; the
        // adapter fills later, so its count is polled.
        int count = server.data.getAsJsonObject("alarm").getAsJsonObject("alarms").getAsJsonArray("13800000001").size();
        waitFor(() -> list.getAdapter().getCount() == count);
    }

    /** The host takes the home's view down and builds it again (a detach and attach); the fragment lives on. */
    @Test
    public void recreatedViewKeepsFourTabsAndStopsItsLocating() {
        System.setProperty("baidu.location.type", "167"); // no fix comes
        // The finally block clears the property even when an assertion fails.
        try {
            MainActivity main = (MainActivity) home("13800000001");
            final ViewPager pager = main.findViewById(R.id.vp_family);
            waitFor(() -> pager.getAdapter() != null);
            PagerAdapter first = pager.getAdapter();
            // The home is taken as the first fragment in MainActivity's manager.
            FamilyFragment home = (FamilyFragment) main.getSupportFragmentManager().getFragments().get(0);
            // The client is captured before the rebuild, so the check below is on the instance the
            // first view used.
            LocationClient client = home.mLocationClient;
            // The callbacks are called by hand in the framework's order for a view torn down and
            // built again, with no fragment transaction involved.
            home.onPause();
            home.onStop();
            home.onDestroyView();
            home.onCreateView(LayoutInflater.from(main), main.findViewById(R.id.fl_main), null);
            home.onActivityCreated(null);
            home.onStart();
            home.onResume();
            // The earlier client must be stopped; left running, it would keep locating for a view
            // that no longer exists.
            assertFalse(client.isStarted());
            // A new adapter object shows the tabs were rebuilt, and the count of 4 rules out new
            // tabs being added to the old ones.
            waitFor(() -> pager.getAdapter() != first);
            assertEquals(4, pager.getAdapter().getCount());
        } finally {
            System.clearProperty("baidu.location.type");
        }
    }

    @Test
    public void lockTileOpensAccessControlOnlyForAnAuditedAccount() {
        // Account 13800000001 reaches the access-control hub from the lock tile, while 13800000004
        // gets the pending-review toast and no started screen.
        home("13800000001").findViewById(R.id.rl_family_lock).performClick();
        assertEquals(AccessControlMainActivity.class.getName(), waitForStarted().getComponent().getClassName());

        Activity main = home("13800000004");
        main.findViewById(R.id.rl_family_lock).performClick();
        assertEquals(main.getString(R.string.house_room_pending_review), latestToast());
    }

    @Test
    public void weatherShowsTheServersTemperaturesForTheLocatedCity() throws Exception {
        System.setProperty("baidu.location.city", "杭州市");
        try {
            final Activity main = home("13800000001");
            // The server's weather map is keyed by the city name as it appears in the request
            // checked below, not by the full located name.
            JsonObject now = server.data.getAsJsonObject("core").getAsJsonObject("weather").getAsJsonObject("杭州");
            // The expected text joins fl and tmp, each followed by °C, with a slash between them;
            // for fl 20 and tmp 22 it reads 20°C/22°C.
            String expected = now.get("fl").getAsString() + "°C/" + now.get("tmp").getAsString() + "°C";
            waitFor(() -> expected.equals(text(main.getWindow().getDecorView(), R.id.tv_family_temp)));
            assertEquals(View.VISIBLE, main.findViewById(R.id.ll_family_tmp).getVisibility());
            boolean asked = false;
            // The loop holds the log's lock, as the other readers of server.log do, so requests
            // logged meanwhile do not disturb the iteration.
            synchronized (server.log) {
                // Each line is URL-decoded first, so a percent-encoded city in the query matches
                // the plain suffix.
                for (String line : server.log) asked |= URLDecoder.decode(line, "UTF-8").endsWith("/AppApi/Weather?city=杭州");
            }
            assertTrue(asked);
        } finally {
            System.clearProperty("baidu.location.city");
        }
    }

    /** From the home's add button: the gateway list, its add, the login; the home then shows the gateway's devices. */
    @Test
    public void zigbeeAccountAddsGatewaysFromHomeAndShowsTheirDevicesInTheCarousel() throws Exception {
        // Expected IDs, passwords and device counts come from stubs/gateways.json, the file the
        // gateway tests run against, so they stay in step with it.
        JsonArray gateways = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/gateways.json")), "UTF-8"))
                .getAsJsonObject().getAsJsonArray("gateways");
        JsonObject gateway = gateways.get(0).getAsJsonObject();
        Activity main = home("13800000003");
        // Account 13800000003 shows the add button; the route runs from there to the gateway list,
        // its add button and the gateway login.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_add).getVisibility());
        main.findViewById(R.id.iv_add).performClick();
        Intent gatewayList = waitForStarted();
        assertEquals(SmartGatewayListActivity.class.getName(), gatewayList.getComponent().getClassName());
        SmartGatewayListActivity list = open(SmartGatewayListActivity.class, gatewayList);
        ListView saved = list.findViewById(R.id.lv_smart_gateway);
        loginGateway(list, gateway);
        // The saved list growing to one row shows that the login stored the gateway.
        waitFor(() -> saved.getCount() == 1);
        final ViewPager carousel = main.findViewById(R.id.viewpager);
        int devices = gateway.getAsJsonArray("devices").size();
        // The carousel has one page per gateway device; once it does, the family block is hidden
        // and the settings icon is shown.
        waitFor(() -> carousel.getAdapter() != null && carousel.getAdapter().getCount() == devices);
        assertEquals(View.GONE, main.findViewById(R.id.rl_family).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_setting).getVisibility());
        PagerAdapter adapter = carousel.getAdapter();
        // instantiateItem builds page 0 directly, so its views can be read without scrolling the
        // pager.
        View first = (View) adapter.instantiateItem(carousel, 0);
        assertEquals(gateway.getAsJsonArray("devices").get(0).getAsJsonObject().get("name").getAsString(), text(first, R.id.tv_family_vp));
        first.findViewById(R.id.rl_family_video).performClick();
        assertEquals(SmartDeviceDetailActivity.class.getName(), waitForStarted().getComponent().getClassName());
        // The settings icon leads back to the gateway list.
        main.findViewById(R.id.iv_setting).performClick();
        assertEquals(SmartGatewayListActivity.class.getName(), waitForStarted().getComponent().getClassName());

        // a second gateway, while the first is connected, logs in without an error
        loginGateway(list, gateways.get(1).getAsJsonObject());
        waitFor(() -> saved.getCount() == 2);
        // After the second gateway logs in, the latest toast must not be the login-exception
        // message.
        assertNotEquals(main.getString(R.string.toast_gateway_login_exception), latestToast());
    }

    /**
     * Taps add on the gateway list, fills the login screen with the gateway's gwID and pwd,
     * submits, and waits until the login screen finishes. The login screen is opened through open,
     * so it is destroyed after the test.
     */
    private void loginGateway(SmartGatewayListActivity list, JsonObject gateway) {
        list.findViewById(R.id.ll_add).performClick();
        SmartLoginActivity login = open(SmartLoginActivity.class, waitForStarted());
        ((EditText) login.findViewById(R.id.et_smart_id)).setText(gateway.get("gwID").getAsString());
        ((EditText) login.findViewById(R.id.et_smart_pwd)).setText(gateway.get("pwd").getAsString());
        login.findViewById(R.id.btn_smart_login).performClick();
        waitFor(login::isFinishing);
    }
}
