/*
 * Drives the call service. Before each test, an auto-login into the native home starts TcService,
 * which the test builds from the started intent and runs until CloudCall reports a connection.
 * After each test the service is destroyed. The tests ring doors through CloudCallService and
 * check the call screens, unlocks and the call log. They also check that a login elsewhere sends
 * the user to login and that the daemon broadcast restarts the service.
 */
package com.beltevia.pricloud.service;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.beltevia.pricloud.AppTest;
import com.beltevia.pricloud.R;
import com.beltevia.pricloud.activity.CallAudioActivity;
import com.beltevia.pricloud.activity.CallRecordActivity;
import com.beltevia.pricloud.activity.CallVideoActivity;
import com.beltevia.pricloud.activity.DoorSession;
import com.beltevia.pricloud.activityh5.H5LoginActivity;
import com.beltevia.pricloud.entity.CallRecord;
import com.beltevia.pricloud.main.MainActivity;
import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallService;
import com.zty.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TcServiceTest extends AppTest {

    /**
     * The field is reassigned when a test restarts the service, so destroyed ends the latest
     * instance.
     */
    private ServiceController<TcService> service;

    /** The native home's auto-login from the launcher starts TcService and connects the call service. */
    @Before
    public void connected() {
        DoorSession.login(server, "13800000001");
        Robolectric.buildActivity(MainActivity.class, autoLogin("13800000001", "123456")).setup();
        service = Robolectric.buildService(TcService.class, nextStartedService(TcService.class)).create().startCommand(0, 1);
        // Clearing the recorded starts keeps later started-service checks from seeing the login's
        // own start.
        shadowOf(app()).clearStartedServices();
        waitFor(CloudCall::isConnected);
    }

    @After
    public void destroyed() {
        service.destroy(); // ends its reconnect thread
    }

    /**
     * Asserts the ring is accepted, that the started screen is the expected class and that it
     * carries the door as call_client, then builds and sets up that screen.
     */
    private static <T extends android.app.Activity> ActivityController<T> ringing(String door, String type, Class<T> screen) {
        assertTrue(CloudCallService.ring(door, type));
        Intent call = waitForStarted();
        assertEquals(screen.getName(), call.getComponent().getClassName());
        assertEquals(door, call.getStringExtra("call_client"));
        return Robolectric.buildActivity(screen, call).setup();
    }

    @Test
    public void doorCallsReachTheCallLog() {
        // the door list as EquipmentService stores it
        SPUtils.get().putString("equipmentU9", server.data.getAsJsonObject("core").get("u9Doors").toString());
        // In these tests, type 1 opens the video screen and type 0 the audio screen.
        ActivityController<CallVideoActivity> video = ringing("talk-101", "1", CallVideoActivity.class);
        video.get().findViewById(R.id.iv_call_answer).performClick();
        video.get().findViewById(R.id.iv_call_unlock).performClick();
        waitFor(() -> app().getString(R.string.unlock_successful).equals(latestToast()));
        // The unlock reaches the server, whose unlock record must name door-101 for the call from
        // talk-101.
        assertTrue(server.data.getAsJsonObject("core").get("unlocks").toString().contains("door-101"));
        video.get().findViewById(R.id.iv_call_hangup).performClick();
        // Idling the main looper runs work posted by the hang-up before the screen is destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        video.pause().stop().destroy();
        CallRecordActivity answeredOnly = Robolectric.buildActivity(CallRecordActivity.class).setup().get();
        ((TabLayout) answeredOnly.findViewById(R.id.tab)).getTabAt(1).select();
        // Tab 1 lists only unanswered calls. It is empty after the answered video call, and later
        // it holds just talk-102 while the first tab holds both calls.
        assertEquals(0, ((ListView) answeredOnly.findViewById(R.id.list_call_record)).getAdapter().getCount());

        ActivityController<CallAudioActivity> audio = ringing("talk-102", "0", CallAudioActivity.class);
        audio.get().findViewById(R.id.iv_call_hangup).performClick(); // not answered
        shadowOf(Looper.getMainLooper()).idle();
        audio.pause().stop().destroy();

        CallRecordActivity log = Robolectric.buildActivity(CallRecordActivity.class).setup().get();
        ListView list = log.findViewById(R.id.list_call_record);
        assertEquals(2, list.getAdapter().getCount());
        ((TabLayout) log.findViewById(R.id.tab)).getTabAt(1).select();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("talk-102", ((CallRecord) list.getAdapter().getItem(0)).getDoor_client());

        // The clock moves 100 s here and 90 s after the new answer, 190 s in all. The answered
        // video screen must still be open, so a timer left by a destroyed screen must not close
        // the new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        video = ringing("talk-101", "1", CallVideoActivity.class);
        video.get().findViewById(R.id.iv_call_answer).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90)); // past the ended audio screen's 180 s
        assertFalse(video.get().isFinishing());
        video.pause().stop().destroy();
    }

    @Test
    public void aLoginElsewhereOpensTheLoginScreen() {
        // The started intent must carry isLogout true and resolve through the package manager to
        // H5LoginActivity, with the matching toast.
        CloudCallService.reportLoginElsewhere();
        Intent login = waitForStarted();
        assertTrue(login.getBooleanExtra("isLogout", false));
        assertEquals(H5LoginActivity.class.getName(), app().getPackageManager().resolveActivity(login, 0).activityInfo.name);
        assertEquals(app().getString(R.string.your_account_login_in_other_places), latestToast());
    }

    @Test
    public void theDaemonBroadcastRestartsTheService() {
        // The broadcast is sent within the app's own package, and idling the looper delivers it.
        app().sendBroadcast(new Intent("com.beltevia.pricloud.service.MarsDaemonReceiver").setPackage(app().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TcService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // The old instance is destroyed and a fresh one built. A ring must still open the video
        // screen, and no further activity start may follow it.
        service.destroy();
        service = Robolectric.buildService(TcService.class).create().startCommand(0, 1);
        ringing("talk-101", "1", CallVideoActivity.class);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
