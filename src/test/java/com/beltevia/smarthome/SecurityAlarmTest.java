/*
 * Checks the alarm list against the server's JSON data. open stores a session token and host,
 * builds the list screen and returns its list, and each test then polls until the asynchronous
 * load fills the adapter. The server data is shared and can be changed, so a test can append an
 * alarm and pull the list to reload it. Item clicks go through waitForStarted to the details
 * screen, and from its video link to the player.
 */
package com.beltevia.smarthome;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.beltevia.pricloud.AppTest;
import com.beltevia.pricloud.R;
import com.beltevia.pricloud.http.HostConfig;
import com.beltevia.smarthome.entity.AlarmRecord;
import com.beltevia.smarthome.ui.activity.PlayVideoActivity;
import com.beltevia.smarthome.ui.activity.SecurityAlarmActivity;
import com.beltevia.smarthome.ui.activity.SecurityAlarmDetailsActivity;
import com.google.gson.JsonObject;
import com.zty.utils.SPUtils;
import com.zty.utils.SessionCache;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SecurityAlarmTest extends AppTest {

    /**
     * The token decides whose alarms come back: token-13800000001 reads the array keyed
     * 13800000001. Both values are stored before the activity is built, so its first load uses
     * them.
     */
    private ListView open(String token) {
        SessionCache.get().setToken(token);
        SPUtils.get().putString("privateUHomeHost", HostConfig.SERVER);
        return Robolectric.buildActivity(SecurityAlarmActivity.class).setup().get().findViewById(R.id.listAlarm);
    }

    /**
     * Simulates a downward drag: a press near the top, two moves down to y=400 at 100 ms steps,
     * then a release at the same spot.
     */
    private static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 50, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 400, 0));
    }

    @Test
    public void listShowsTheAccountsAlarmsAndPullReloadsThem() {
        final ListView list = open("token-13800000001");
        // The seeded data holds two alarms for this account.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("门磁", ((AlarmRecord) list.getAdapter().getItem(0)).getLogDevName());

        JsonObject alarm = new JsonObject();
        alarm.addProperty("LogDevName", "红外探测器");
        alarm.addProperty("LogMessage", "有人闯入");
        // Appending to the server's live array changes what the next request returns, without
        // rebuilding the screen.
        server.data.getAsJsonObject("alarm").getAsJsonObject("alarms").getAsJsonArray("13800000001").add(alarm);
        // The drag is sent to the list's parent, which handles the pull and starts a reload.
        pull((View) list.getParent());
        waitFor(() -> list.getAdapter().getCount() == 3);
        // The added alarm comes back last, at index 2, so the reload keeps the server's order.
        assertEquals("有人闯入", ((AlarmRecord) list.getAdapter().getItem(2)).getLogMessage());
    }

    @Test
    public void refusedTokenShowsTheServersMessage() {
        final ListView list = open("token-unknown");
        // The expected text is read from the server data, so the test follows whatever refusal
        // message it holds.
        String refusal = server.data.getAsJsonObject("alarm").get("refusal").getAsString();
        waitFor(() -> refusal.equals(latestToast()));
        // A refused load leaves the adapter empty.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void detailsShowARecordAndItsVideoLinkOpensThePlayer() {
        final ListView list = open("token-13800000001");
        waitFor(() -> list.getAdapter().getCount() == 2);
        // A null view with position 0 is enough to fire the item listener; the details intent is
        // then taken from the started activities.
        list.performItemClick(null, 0, 0);
        SecurityAlarmDetailsActivity details = Robolectric.buildActivity(SecurityAlarmDetailsActivity.class, waitForStarted()).setup().get();
        assertEquals(details.getString(com.cymenia.smarthome.R.string.fang_jian_ming_chen_) + "1-101 客厅",
                ((TextView) details.findViewById(R.id.txt_alarm_record_room)).getText().toString());
        assertEquals("门磁报警：大门被打开", ((TextView) details.findViewById(R.id.txt_alarm_record_logmessage)).getText().toString());
        // The first record carries two pictures, and each one adds one child view.
        assertEquals(2, ((android.view.ViewGroup) details.findViewById(R.id.ll_alarm_record_pic)).getChildCount());

        details.findViewById(R.id.ll_alarm_record_video).performClick();
        // The video link starts the player with an intent; building that intent into an activity
        // shows which URI the video view receives.
        Intent play = waitForStarted();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        VideoView video = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get().findViewById(R.id.vv_play_video);
        // The URI is the server base followed by the record's relative media path.
        assertEquals(server.base() + "alarm/media/alarm-1.mp4", shadowOf(video).getVideoURIString());

        // The second record has no pictures or video, so both "none" labels are shown instead.
        list.performItemClick(null, 1, 1);
        details = Robolectric.buildActivity(SecurityAlarmDetailsActivity.class, waitForStarted()).setup().get();
        assertEquals(View.VISIBLE, details.findViewById(R.id.txt_alarm_record_video_none).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.txt_alarm_record_pic_none).getVisibility());
    }
}
