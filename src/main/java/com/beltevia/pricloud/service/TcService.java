/*
 * Keeps the cloud call SDK running and reacts to its events. onCreate registers the service as a
 * listener, starts the SDK and launches YZXConnectThread, which every five minutes reconnects with
 * the stored "yzxToken" if the link is down; onDestroy undoes each of these. Start intents can
 * switch a foreground notification on or off. Connection failures either force a logout or
 * schedule a reconnect check through mHandler, and incoming calls open the audio or video call
 * screen.
 */
package com.beltevia.pricloud.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.beltevia.pricloud.R;
import com.beltevia.pricloud.activity.CallAudioActivity;
import com.beltevia.pricloud.activity.CallVideoActivity;
import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallListener;
import com.brirolor.call.CloudCallService;
import com.brirolor.call.UcsReason;
import com.brirolor.call.log.CustomLog;
import com.yzx.api.UCSCameraType;
import com.zty.utils.SPUtils;

public class TcService extends Service implements CloudCallListener {
    /**
     * Intent extra read in onStartCommand; only ACTION_KEEP_RUN_STOP and ACTION_KEEP_RUN_START
     * change anything, and a missing extra reads as 0.
     */
    public static final String KEY_START_ACTION = "start_action";

    /**
     * Extras placed on the call screen intent: the caller id, and false to mark the call as
     * incoming.
     */
    public static final String KEY_CALL_CLIENT = "call_client";
    public static final String KEY_IS_CALL_OUT = "is_call_out";
    public static final String KEY_IS_APP_START = "is_app_start";

    public static final int ACTION_KEEP_RUN_STOP = 12;
    public static final int ACTION_KEEP_RUN_START = 13;
    private static final int FOREGROUND_ID = 1000;
    private static final int NOTIFY_CODE = 777;
    private static final int NOTIFY_CODE2 = 773;
    /**
     * Milliseconds that YZXConnectThread sleeps between checks; 300000 ms is five minutes.
     */
    private static final int RECONNECTION_TIME = 300000;
    /**
     * Message codes handled by mHandler; SHOW_MSG carries a string resource id in arg1.
     */
    public static final int CHECK_CALL_CONNECTED = 11;
    public static final int SHOW_MSG = 10;
    private static final String TAG = "TcService";

    /**
     * Static flag that mirrors the last keep-run action received; it is set only in
     * onStartCommand.
     */
    public static boolean isKeepRun = false;

    private YZXConnectThread yzxConnectThread;

    public TcService() {
        CustomLog.d(TAG, "tc service");
    }

    /**
     * Created without a Looper argument, so it binds to the thread that builds the service, the
     * main thread; this lets it show toasts and run delayed checks there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case CHECK_CALL_CONNECTED:
                    // Reconnects only if the link is still down when the delayed check fires; an
                    // exception is logged, and no further check is scheduled here.
                    if (!CloudCall.isConnected()) {
                        try {
                            CustomLog.d(TAG, "dispatchMessage: Disconnect and try to reconnection");
                            CloudCall.connect();
                        } catch (Exception e) {
                            CustomLog.w(TAG, "dispatchMessage: Disconnect and reconnection failed", e);
                            e.printStackTrace();
                        }
                    }
                    break;
                case SHOW_MSG:
                    Toast.makeText(TcService.this, msg.arg1, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        CustomLog.d(TAG, "onCreate: ");
        // The listener is registered before startSDK, so callbacks raised while the SDK starts
        // reach this service.
        CloudCallService.addCloudCallListener(this);
        CloudCallService.startSDK(TcService.this, true);
        yzxConnectThread = new YZXConnectThread();
        yzxConnectThread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CustomLog.i(TAG, "onStartCommand: " + flags + " / " + startId);
        // With START_STICKY the system may restart the service with a null intent, which is then
        // treated as carrying no action.
        if (intent != null) {
            int action = intent.getIntExtra(KEY_START_ACTION, 0);
            switch (action) {
                case ACTION_KEEP_RUN_STOP:
                    CustomLog.d(TAG, "stopKeepRun: ");
                    isKeepRun = false;
                    // Passing true also removes the keep-run notification.
                    stopForeground(true);
                    break;
                case ACTION_KEEP_RUN_START:
                    isKeepRun = true;
                    startKeepRun();
                    break;
            }
        }
        // Asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        CustomLog.d(TAG, "onDestroy: ");
        CloudCallService.removeCloudCallListener(this);
        CloudCallService.stopSDK(this);
        // Drops any pending reconnect check, so the handler does not call CloudCall after the SDK
        // is stopped.
        mHandler.removeMessages(CHECK_CALL_CONNECTED);
        if (yzxConnectThread != null) {
            // The interrupt wakes the thread from its sleep and ends its loop.
            yzxConnectThread.interrupt();
        }
        super.onDestroy();
    }

    /**
     * Posts an auto-cancelling notification with default sound, vibration and lights under
     * NOTIFY_CODE2, an id separate from the foreground notification's.
     */
    private void sendDeadNotification() {
        NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setTicker(getString(R.string.app_name));
        builder.setContentTitle(getString(R.string.app_name) + getString(R.string.is_dead))
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        mgr.notify(NOTIFY_CODE2, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private void startKeepRun() {
        CustomLog.d(TAG, "startKeepRun: ");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        String applicationName = getString(R.string.app_name);
        builder.setTicker(applicationName);
        builder.setContentTitle(applicationName + getString(R.string.is_running));
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));
        Log.d(TAG, "startKeepRun: Intent: com.brirolor.smartentry.activity.AccessDoorActivity");
        Intent buttonFromIntent = new Intent("com.brirolor.smartentry.activity.AccessDoorActivity");
        // Tapping the notification opens the activity registered for this action string;
        // NOTIFY_CODE is the PendingIntent's request code.
        builder.setContentIntent(PendingIntent.getActivity(this, NOTIFY_CODE, buttonFromIntent, 0));
        builder.setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        // The assignment replaces any flags the builder set and leaves only FLAG_NO_CLEAR, so the
        // user cannot clear the notification.
        notification.flags = Notification.FLAG_NO_CLEAR;
        // Puts the service in the foreground under FOREGROUND_ID; a repeated start action replaces
        // the notification that has the same id.
        startForeground(FOREGROUND_ID, notification);
    }

    @Override
    public void connectionSuccess() {
        CustomLog.d(TAG, "connectionSuccess: ");

    }

    @Override
    public void connectionFialure(UcsReason ucsReason) {
        CustomLog.d(TAG, "connectionFialure: " + ucsReason.getReason() + " / " + ucsReason.getMsg());
        // For these seven reason codes the service shows the string resource
        // your_account_login_in_other_places, uninitialises the call client and opens the login
        // screen with isLogout set. Any other reason schedules a single connection check ten
        // seconds later.
        if (ucsReason.getReason() == 300207
                || ucsReason.getReason() == 300005
                || ucsReason.getReason() == 300006
                || ucsReason.getReason() == 300007
                || ucsReason.getReason() == 300009
                || ucsReason.getReason() == 300014
                || ucsReason.getReason() == 300015) {
            mHandler.sendMessage(mHandler.obtainMessage(SHOW_MSG, R.string.your_account_login_in_other_places, -1));
            CloudCall.uninit();
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
            Intent logoutIntent = new Intent("com.beltevia.pricloud.activityh5.H5LoginActivity").putExtra("isLogout", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(logoutIntent);
        } else {
            CustomLog.d(TAG, "connectionFialure: delayed 10s to check cloud call connect state");
            mHandler.sendEmptyMessageDelayed(CHECK_CALL_CONNECTED, 10 * 1000);
        }
    }

    @Override
    public void onRemoteCameraMode(UCSCameraType ucsCameraType) {

    }

    @Override
    public void onIncomingCall(String callId, String type, String from, String nickname, String transData) {
        CustomLog.d(TAG, "onIncomingCall: type=" + type + " / from=" + from + " / transData=" + transData);
        Log.d(TAG, "onIncomingCall:  / from= " + from + " /nickname= " + nickname + " / transData= " + transData);
        Intent intent = new Intent();
        intent.putExtra(KEY_IS_CALL_OUT, false);
        intent.putExtra(KEY_CALL_CLIENT, from);
        // Type "0" opens CallAudioActivity and "1" opens CallVideoActivity; both receive the
        // caller and is_call_out set to false.
        if ("0".equals(type)) {
            Log.d(TAG, "onIncomingCall: CallAudioActivity");
            intent.setClass(this, CallAudioActivity.class);
        } else if ("1".equals(type)) {
            Log.d(TAG, "onIncomingCall: CallVideoActivity");
            intent.setClass(this, CallVideoActivity.class);
        }
        Log.d(TAG, "onIncomingCall: " + from);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onDialFailed(String callId, UcsReason ucsReason) {

    }

    @Override
    public void onHangUp(String callId, UcsReason ucsReason) {

    }

    @Override
    public void onAlerting(String callId) {

    }

    @Override
    public void onAnswer(String callId) {

    }

    @Override
    public void onNetWorkState(int state) {

    }

    @Override
    public void onDTMF(int letter) {

    }

    @Override
    public void onCameraCapture(String path) {

    }

    @Override
    public void singlePass(int reason) {

    }

    /**
     * Background watchdog, started in onCreate and interrupted in onDestroy.
     */
    private class YZXConnectThread extends Thread {
        @Override
        public void run() {
            // interrupted() tests and clears the current thread's flag, so an interrupt that
            // arrives outside the sleep still ends the loop at the next check.
            while (!interrupted()) {
                Log.d(TAG, "run: YZXConnectThread");
                try {
                    // The first check happens only after a full five-minute sleep.
                    sleep(RECONNECTION_TIME);
                    if (CloudCall.isConnected()) {
                        Log.d(TAG, "run: CloudCall.isConnected");
                        continue;
                    }
                    Log.d(TAG, "run: CloudCall.isNotConnected");
                    String yzxToken = SPUtils.get().getString("yzxToken");
                    // With no stored token nothing is attempted, and the thread goes back to
                    // sleep.
                    if (!TextUtils.isEmpty(yzxToken)) {
                        Log.d(TAG, "run: CloudCall.connect(yzxToken)");
                        CloudCall.connect(yzxToken);
                        continue;
                    }
                    Log.d(TAG, "run: yzxToken is null");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Catching InterruptedException clears the flag, so it is set again here for
                    // the loop condition to see, and the loop exits.
                    interrupt();
                }
            }
        }
    }
}
