/*
 * Runs one video intercom call with a door unit, either dialed out to watch the door or received
 * as an incoming ring. initBundle starts a CallRecord, initData registers a screen, headset and
 * Home receiver and then starts the call in initCall. From there, button clicks and
 * CloudCallListener callbacks drive the call. The endings in this class (timeout, screen off,
 * Home, remote hang-up, failed dial, missing door data, onDestroy) go through hangup, which posts
 * a tip and a delayed FINISH on mHandler. onDestroy cancels the timeout and saves the record
 * through SQLiteBasics. It also restores the system sound-effect setting when initCall turned it
 * off. Door name and number come from a Gson list stored under "equipmentU9" and are cached in
 * fields after the first lookup.
 */
package com.beltevia.pricloud.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevia.pricloud.R;
import com.beltevia.pricloud.entity.CallRecord;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallListener;
import com.brirolor.call.CloudCallService;
import com.brirolor.call.UcsReason;
import com.brirolor.call.log.CustomLog;
import com.brirolor.db.SQLiteBasics;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.Result;
import com.brirolor.mobileapi.base.CustomerCloudApi;
import com.brirolor.mobileapi.entity.Equipment_Mobile;
import com.yzx.api.CallType;
import com.yzx.api.UCSCameraType;
import com.zty.utils.NetworkUtil;
import com.zty.utils.PhoneUtil;
import com.zty.utils.SPUtils;
import com.zty.utils.SessionCache;
import com.zty.utils.TimeUtil;

import java.util.List;

public class CallVideoActivity extends Base2Activity implements CloudCallListener {
    private LinearLayout mLocalLly;
    private LinearLayout mRemoteLly;
    private ImageView iv_answer, iv_speak, iv_unlock, iv_hangup;
    private TextView mTipsTxt;

    private AudioManager mAudioManager;
    /**
     * Set to 1 only when initCall switched system sound effects from on to off; onDestroy turns
     * them back on only in that case, and the field stays 0 otherwise.
     */
    private int sound;

    /**
     * initBundle overwrites this with the intent extra, which defaults to false (incoming call)
     * when absent.
     */
    private boolean isCallOut = true;
    private String mClient;
    private String mDoorName;
    private String mDoorNum;
    /**
     * Becomes true only in onAnswer, so headset plug events before the call connects leave the
     * speaker alone.
     */
    private boolean open_headset = false;
    /**
     * Speaker state saved when a headset is plugged in, so unplugging turns the speaker back on
     * only if it was on before.
     */
    private boolean speakerPhoneState = false;
    private static final int CLOSE_ALL = 10;
    private static final int REFRESH_ALL = 11;
    private static final int FINISH = 12;
    private static final int SHOW_TIPS = 13;
    private boolean isDownHome = false;

    /**
     * Camera, tip-text and finish actions are posted here so that SDK callbacks and delayed timers
     * reach the views through this handler's looper. For an activity field, that is the main
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case CLOSE_ALL:
                    CloudCall.closeCamera(UCSCameraType.ALL);
                    break;
                case REFRESH_ALL:
                    CloudCall.refreshCamera(UCSCameraType.ALL, true);
                    break;
                case FINISH:
                    finish();
                    break;
                case SHOW_TIPS:
                    // Senders put a String here; hangup and onNetworkDisable fill the message with
                    // getString results.
                    mTipsTxt.setText((CharSequence) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flags are added before super.onCreate so the call window appears over the lock
        // screen and wakes the display. onDestroy undoes the wake with wakeAndUnlock(false).
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        PhoneUtil.wakeAndUnlock(CallVideoActivity.this, true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_video;
    }

    @Override
    protected void initBundle(Bundle b) {
        isCallOut = getIntent().getBooleanExtra("is_call_out", false);
        mClient = getIntent().getStringExtra("call_client");

        // The start time set here is what addRecord measures the call duration from in onDestroy.
        getRecord().setStart_time(TimeUtil.getCurrentTime());
        getRecord().setCallOut(isCallOut);
        getRecord().setUid(SessionCache.get().getHouseId());
        getRecord().setDoor_client(mClient);
        getRecord().setVideo(true);
    }

    @Override
    protected void initView() {
        mLocalLly = (LinearLayout) findViewById(R.id.lly_call_local);
        mRemoteLly = (LinearLayout) findViewById(R.id.lly_call_remote);
        mTipsTxt = (TextView) findViewById(R.id.txt_call_tips);
        iv_answer = (ImageView) findViewById(R.id.iv_call_answer);
        iv_answer.setOnClickListener(this);
        iv_speak = (ImageView) findViewById(R.id.iv_call_speaker);
        iv_speak.setOnClickListener(this);
        iv_unlock = (ImageView) findViewById(R.id.iv_call_unlock);
        iv_unlock.setOnClickListener(this);
        iv_hangup = (ImageView) findViewById(R.id.iv_call_hangup);
        iv_hangup.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        registerBroadcastReceiver();
        initCall();
    }

    @Override
    protected void onXmlClick(View v) {
        // An outgoing call already runs with the microphone muted (initCall, onAlerting), so this
        // button only unmutes it. An incoming call is answered and marked as answered. Either way,
        // the answer button is replaced by the speaker button.
        if (v.getId() == R.id.iv_call_answer) {
            if (isCallOut) {
                CloudCall.setMic(true);//开启麦克风
            } else {
                CloudCall.answer();//接听
                mTipsTxt.setText(String.format(getString(R.string.calling_door_name), getDoorName(mClient)));
                getRecord().setAnswer(true);
            }
            iv_answer.setVisibility(View.GONE);
            iv_speak.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.iv_call_speaker) {
            // Toggles by reading the current speaker state, then reads it again to pick the toast
            // text.
            CloudCall.setSpeakerphone(getApplicationContext(), !CloudCall.isSpeakerphoneOn(getApplicationContext()));
            showToast(CloudCall.isSpeakerphoneOn(getApplicationContext()) ? R.string.speaker_on : R.string.speaker_off);
        } else if (v.getId() == R.id.iv_call_unlock) {
            // getDoorNum may itself hang up and return null when the door data is missing; unlock
            // then only shows an error toast.
            unlock(getDoorNum(mClient));
        } else if (v.getId() == R.id.iv_call_hangup) {
            Log.d(TAG, "onXmlClick: hangup");
            hangup(null, null);
        }
    }

    public void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);//点击 Home 键monitor
        // Unregistered in onDestroy; screen-off and Home both end the call through hangup in
        // mReceiver.
        registerReceiver(mReceiver, filter);
    }

    private void initCall() {
        CloudCallService.addCloudCallListener(this);

        try {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // If the setting is missing, getInt throws and the catch below leaves sound at 0, so
            // onDestroy restores nothing.
            if (Settings.System.getInt(getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED) == 1) {
                Settings.System.putInt(getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0);
                sound = 1;//restored in onDestroy only once this write went through
                mAudioManager.unloadSoundEffects();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAudioManager.setSpeakerphoneOn(false);//初始化为关闭扬声器

        // The remote and local layouts are given to the SDK before dialing or ringing starts.
        CloudCall.initVideoCall(CallVideoActivity.this, mRemoteLly, mLocalLly);
        if (isCallOut) {
            // Outgoing call: a 90 s timeout, a dial with the house id, and the microphone muted so
            // the user only watches and listens until pressing answer. The record counts as
            // answered at once.
            setTimeOut(mHandler, 90);//呼叫超时挂断
            mTipsTxt.setText(String.format(getString(R.string.monitoring_door_name), getDoorName(mClient)));
            CloudCall.dial(CallType.VIDEO, mClient, SessionCache.get().getHouseId());
            CloudCall.setMic(false);//关闭麦克风
            getRecord().setAnswer(true);
        } else {
            // Incoming call: speaker and ringtone on, a 180 s no-answer timeout, and the camera
            // preview refreshed 1 s later through REFRESH_ALL.
            CloudCall.setSpeakerphone(getApplicationContext(), true);//开启扬声器
            CloudCall.startRinging(getApplicationContext(), true);//开始响铃
            setTimeOut(mHandler, 180);//3min内无应答挂断
            mTipsTxt.setText(String.format(getString(R.string.door_name_request_a_call), getDoorName(mClient)));
            mHandler.sendEmptyMessageDelayed(REFRESH_ALL, 1000);//开启预览
        }
    }

    //耳机插拔、锁屏、点击 HOME
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        final String SYS_KEY = "reason";
        final String SYS_HOME_KEY = "homekey"; //home key

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // The "state" extra is 1 on insertion and 0 on removal; both branches act only
                // after onAnswer has set open_headset.
                if (intent.getIntExtra("state", 0) == 1 && open_headset) {
                    speakerPhoneState = CloudCall.isSpeakerphoneOn(getApplicationContext());//耳机插入时记录扬声器状态并关闭扬声器
                    CloudCall.setSpeakerphone(getApplicationContext(), false);
                } else if (intent.getIntExtra("state", 0) == 0 && open_headset && speakerPhoneState) {
                    CloudCall.setSpeakerphone(getApplicationContext(), true);
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Log.v(TAG, "onReceive: screen off");
                hangup(null, null);
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                // The "reason" extra is compared with "homekey" so that only a Home press, not
                // other causes of dialog closing, ends the call.
                String str = intent.getStringExtra(SYS_KEY);
                if (str != null && str.equals(SYS_HOME_KEY)) {
                    CustomLog.d(TAG, "onReceive: down home");
                    hangup(null, null);
                }
            }
        }
    };

    /**
     * Shows the network tip and finishes after 1.5 s without calling hangup directly; the hangup
     * then happens in onDestroy.
     */
    public void onNetworkDisable() {
        Message msg = mHandler.obtainMessage(SHOW_TIPS);
        msg.obj = getString(R.string.network_disable);
        mHandler.sendMessage(msg);
        mHandler.sendEmptyMessageDelayed(FINISH, 1500);//网络不可用，关闭界面
    }

    @Override
    protected void onResume() {
        if (isDownHome) {
            CustomLog.d(TAG, "onResume: isDownHome " + isDownHome);
            mHandler.sendEmptyMessageDelayed(REFRESH_ALL, 1000);
        }
        isDownHome = false;
        super.onResume();
        // Checked on every resume, so losing the network while the screen is away still closes the
        // call screen.
        if (!NetworkUtil.isNetworkAvailable(CallVideoActivity.this)) {
            onNetworkDisable();
        }
    }

    @Override
    protected void onPause() {
        if (isDownHome) {
            CustomLog.d(TAG, "onPause: isDownHome " + isDownHome);
            mHandler.sendEmptyMessageDelayed(CLOSE_ALL, 1000);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The listener is removed and the pending timeout cancelled first, so neither can call
        // hangup again while the activity is being torn down.
        CloudCallService.removeCloudCallListener(this);
        removeTimeOut(mHandler);
        // Saves the record before hanging up, so the end time is taken at destruction.
        addRecord();
        Log.d(TAG, "onDestroy: hangup");
        hangup(null, null);
        unregisterReceiver(mReceiver);
        // Only undoes the change initCall made; if sound effects were already off, the setting is
        // left as the user had it.
        if (sound == 1) {
            Settings.System.putInt(getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 1);
            mAudioManager.loadSoundEffects();//恢复系统音效
        }
        PhoneUtil.wakeAndUnlock(CallVideoActivity.this, false);
        super.onDestroy();
    }

    /**
     * Picks the tip text in this order: an explicit string resource wins; otherwise the SDK reason
     * code is mapped; otherwise a null code gives call_ended. For example, onDialFailed with
     * reason 300214 shows door_is_outline. This can run several times per call (timeout, receiver,
     * callbacks, onDestroy), and each run stops ringing, hangs up again and posts another FINISH
     * 1.5 s later.
     */
    public void hangup(Integer tips_res_id, Integer code) {
        CloudCall.stopCallRinging(getApplicationContext());
        CloudCall.stopRinging(getApplicationContext());//停止响铃
        CloudCall.hangUp();
        Message msg = mHandler.obtainMessage(SHOW_TIPS);
        if (tips_res_id == null) {
            if (code==null) {
                msg.obj = getString(R.string.call_ended);
            } else {
                // code is an Integer unboxed by the switch; null was handled above, and unknown
                // codes fall to call_ended.
                switch (code) {
                    case 300212:// 不匹配
                    case 300213: // 占线
                        msg.obj = getString(R.string.door_is_busy);
                        break;
                    case 300214:  //被叫不在线
                        msg.obj = getString(R.string.door_is_outline);
                        break;
                    case 300220: //等待被叫响应超时挂断
                    case 300221:
                        msg.obj = getString(R.string.door_is_no_answer);
                        break;
                    default:
                        msg.obj = getString(R.string.call_ended);
                        break;
                }
            }
        } else {
            msg.obj = getString(tips_res_id);
        }
        mHandler.sendMessage(msg);
        mHandler.sendEmptyMessageDelayed(FINISH, 1500);
    }

    @Override
    public void connectionSuccess() {
    }

    @Override
    public void connectionFialure(UcsReason ucsReason) {
    }

    @Override
    public void onNetWorkState(int i) {
    }

    @Override
    public void onDialFailed(String s, UcsReason ucsReason) {//呼叫失败
        Log.d(TAG, "onDialFailed: hangup "+ucsReason.getReason());
        // The SDK reason code goes to hangup so the tip can say busy, offline or no answer.
        hangup(null, ucsReason.getReason());
    }

    @Override
    public void onIncomingCall(String s, String s1, String s2, String s3, String s4) {
    }

    @Override
    public void onHangUp(String s, UcsReason ucsReason) {//对端挂断
        Log.d(TAG, "onHangUp: hangup "+ucsReason.getReason());
        hangup(null, ucsReason.getReason());
    }

    @Override
    public void onAlerting(String s) {
        // Only outgoing calls react: once the door side rings, the camera is refreshed and the
        // microphone stays muted.
        if (isCallOut) {
            mHandler.sendEmptyMessage(REFRESH_ALL);
            CloudCall.setMic(false);//默认关闭麦克风
        }
    }

    @Override
    public void onAnswer(String s) {//通话接通
        // Posted through mHandler because this callback comes from the call SDK rather than a view
        // event.
        mHandler.sendMessage(mHandler.obtainMessage(SHOW_TIPS, String.format(getString(R.string.calling_door_name), getDoorName(mClient))));
        CloudCall.setSpeakerphone(getApplicationContext(), true);//设置默认声道为扬声器
        CloudCall.stopCallRinging(getApplicationContext());
        CloudCall.stopRinging(getApplicationContext());//停止响铃
        // From here on, headset plug events switch the speaker.
        open_headset = true;

        //稳定性异常容错。。。
        if (!CloudCall.isOpenVideoPreview(CallVideoActivity.this)) {
            mHandler.sendEmptyMessageDelayed(REFRESH_ALL, 1000);
        }

    }

    @Override
    public void onDTMF(int i) {

    }

    @Override
    public void onCameraCapture(String s) {
    }

    @Override
    public void singlePass(int i) {
    }

    @Override
    public void onRemoteCameraMode(UCSCameraType ucsCameraType) {
    }

    private CallRecord mRecord;

    /**
     * Creates the record on first use; addRecord saves only a record that this method has already
     * created.
     */
    public CallRecord getRecord() {
        if (mRecord == null) {
            synchronized (CallVideoActivity.class) {
                if (mRecord == null) {
                    mRecord = new CallRecord();
                }
            }
        }
        return mRecord;
    }

    public void addRecord() {
        if (mRecord != null) {
            mRecord.setEnd_time(TimeUtil.getCurrentTime());
            // Duration runs from the start time set in initBundle to the end time set on the line
            // above.
            mRecord.setDuration(TimeUtil.getDurationTime(mRecord.getStart_time(), mRecord.getEnd_time()));
            SQLiteBasics.get().insert(mRecord);
        }
    }


    /**
     * A single shared instance, so removeTimeOut can cancel exactly the post that setTimeOut made.
     */
    private Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "setTimeOut: hangup");
            hangup(null, null);
        }
    };

    /**
     * time is in seconds: initCall passes 90 or 180, posted as 90000 or 180000 ms on the given
     * handler.
     */
    public void setTimeOut(Handler handler, int time) {
        if (handler == null) {
            synchronized (CallVideoActivity.class) {
                if (handler == null) {
                    handler = new Handler();
                }
            }
        }
        handler.postDelayed(mTimeOutRunnable, time * 1000);
    }

    /**
     * removeCallbacks drops every pending post of mTimeOutRunnable on that handler.
     */
    public void removeTimeOut(Handler handler) {
        Log.d(TAG, "removeTimeOut: ");
        if (handler != null) {
            handler.removeCallbacks(mTimeOutRunnable);
        }
    }

    /**
     * Returns the cached name if one exists. An empty client hangs up with door_info_err and
     * returns null. Otherwise the first stored door whose EQ_TalkName equals the client supplies
     * EQ_Name, which is cached and written to the record; an empty name also triggers a hangup.
     * When there is no list or no match, it stores "" in the record and returns "" without hanging
     * up.
     */
    private String getDoorName(String client) {
        if (!TextUtils.isEmpty(mDoorName)) {
            return mDoorName;
        } else if (TextUtils.isEmpty(client)) {
            Log.d(TAG, "getDoorName: c null hangup");
            hangup(R.string.door_info_err, null);
            return null;
        } else {
            String ds = SPUtils.get().getString("equipmentU9");
            // Parsed again on every uncached call; a null stored string gives a null list, which
            // the check below handles.
            List<Equipment_Mobile> doors = new Gson().fromJson(ds, new TypeToken<List<Equipment_Mobile>>() {
            }.getType());
            if (doors != null && doors.size() > 0) {
                for (Equipment_Mobile d : doors) {
                    if (client.equals(d.getEQ_TalkName())) {
                        mDoorName = d.getEQ_Name();
                        if (TextUtils.isEmpty(mDoorName)) {
                            Log.d(TAG, "getDoorName: n null hangup");
                            hangup(R.string.door_info_err, null);
                        }
                        Log.d(TAG, "getDoorInfo: name=" + mDoorName);
                        getRecord().setDoor_name(mDoorName);
                        return mDoorName;
                    }
                }
            }
            Log.d(TAG, "getDoorName: ds null hangup");
            getRecord().setDoor_name("");
            return "";
        }
    }

    /**
     * Same lookup as getDoorName, but it caches EQ_Num, leaves the record alone, and hangs up with
     * door_info_err when no door matches.
     */
    private String getDoorNum(String client) {
        if (!TextUtils.isEmpty(mDoorNum)) {
            return mDoorNum;
        } else if (TextUtils.isEmpty(client)) {
            Log.d(TAG, "getDoorNum: c null hangup");
            hangup(R.string.door_info_err, null);
            return null;
        } else {
            String ds = SPUtils.get().getString("equipmentU9");
            List<Equipment_Mobile> doors = new Gson().fromJson(ds, new TypeToken<List<Equipment_Mobile>>() {
            }.getType());
            if (doors != null && doors.size() > 0) {
                for (Equipment_Mobile d : doors) {
                    if (client.equals(d.getEQ_TalkName())) {
                        mDoorNum = d.getEQ_Num();
                        if (TextUtils.isEmpty(mDoorNum)) {
                            Log.d(TAG, "getDoorNum: n null hangup");
                            hangup(R.string.door_info_err, null);
                        }
                        Log.d(TAG, "getDoorInfo: num=" + mDoorNum);
                        return mDoorNum;
                    }
                }
            }
            Log.d(TAG, "getDoorNum: ds null hangup");
            hangup(R.string.door_info_err, null);
            return null;
        }
    }

    /**
     * An empty door number only shows a toast. Otherwise a progress dialog covers the request,
     * which is sent with the house id and session token. Success marks the record as unlocked. A
     * false state shows the server message, a null body asks the user to try again, and a
     * transport failure shows the exception message.
     */
    public void unlock(String doorNo) {
        if (TextUtils.isEmpty(doorNo)) {
            showToast(R.string.door_info_err);
        } else {
            try {
                showProgressDialog();
                CustomerCloudApi.toUnlock(doorNo, SessionCache.get().getHouseId(), SessionCache.get().getToken()).enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(RequestCall<Result> call, Response<Result> response) {
                        hideProgressDialog();
                        Result result = response.body();
                        if (result != null) {
                            if (result.isState()) {
                                showToast(R.string.unlock_successful);
                                getRecord().setUnlock(true);
                            } else {
                                showToast(result.getMsg());
                            }
                        } else {
                            showToast(R.string.try_again);
                        }
                    }

                    @Override
                    public void onFailure(RequestCall<Result> call, Throwable t) {
                        hideProgressDialog();
                        t.printStackTrace();
                        showToast(t.getMessage());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
