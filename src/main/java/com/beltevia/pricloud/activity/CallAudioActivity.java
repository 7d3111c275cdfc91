/*
 * Runs the door-intercom audio call screen for both incoming and outgoing calls. It reads the call
 * direction and client id from the launching intent, and looks up the door's name and number in a
 * JSON device list kept in SPUtils. A CallRecord collects start time, answer and unlock state, and
 * is saved to SQLite in onDestroy. The activity registers as a CloudCallListener and rings on the
 * speakerphone. Every way a call can end goes through hangup: the buttons, screen off, a remote
 * hang-up, a dial failure or the 180-second timeout. hangup shows a tip through mHandler and posts
 * FINISH 1.5 seconds later.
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
import android.widget.TextView;

import com.beltevia.pricloud.R;
import com.beltevia.pricloud.entity.CallRecord;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallListener;
import com.brirolor.call.CloudCallService;
import com.brirolor.call.UcsReason;
import com.brirolor.db.SQLiteBasics;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.Result;
import com.brirolor.mobileapi.base.CustomerCloudApi;
import com.brirolor.mobileapi.entity.Equipment_Mobile;
import com.yzx.api.UCSCameraType;
import com.zty.utils.NetworkUtil;
import com.zty.utils.PhoneUtil;
import com.zty.utils.SPUtils;
import com.zty.utils.SessionCache;
import com.zty.utils.TimeUtil;

import java.util.Iterator;
import java.util.List;

/**
 * 来电页面
 *
 */
public class CallAudioActivity extends Base2Activity implements CloudCallListener {
	
	/**
	 * Message codes handled by mHandler; hangup and onNetworkDisable send SHOW_TIPS at once and
	 * FINISH after a 1500 ms delay.
	 */
	private static final int FINISH = 12;
	private static final int SHOW_TIPS = 13;

	private TextView mTipsTxt;
	private ImageView iv_answer, iv_speak, iv_unlock, iv_hangup;
	
	/**
	 * Overwritten in initBundle from the "is_call_out" extra, which defaults to false; it decides
	 * whether the answer button answers the call or only turns the microphone on.
	 */
	private boolean isCallOut = true;
	/**
	 * mDoorName and mDoorNum cache what getDoorName and getDoorNum find, so the stored device list
	 * is parsed again only while they are still empty.
	 */
	private String mClient, mDoorName, mDoorNum;

	private CallRecord mRecord;
	private AudioManager mAudioManager;
	/**
	 * Set to 1 only when initCall turned system sound effects off; onDestroy restores the setting
	 * only in that case.
	 */
	private int sound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 锁屏时显示并点亮屏幕
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		// Paired with wakeAndUnlock(this, false) in onDestroy.
		PhoneUtil.wakeAndUnlock(this, true);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_call_video;
	}

	@Override
	protected void initBundle(Bundle bundle) {
		// The bundle argument is not used; all values come from the intent. The start time stamped
		// below is what addRecord later measures the duration from.
		isCallOut = getIntent().getBooleanExtra("is_call_out", false);
		mClient = getIntent().getStringExtra("call_client");

		getRecord().setStart_time(TimeUtil.getCurrentTime());
		getRecord().setCallOut(isCallOut);
		getRecord().setUid(SessionCache.get().getHouseId());
		getRecord().setDoor_client(mClient);
	}

	@Override
	protected void initView() {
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
		// For an incoming call this answers, switches the tip to the in-call text and marks the
		// record answered. In both directions the answer button is then swapped for the speaker
		// button.
		if (v.getId() == R.id.iv_call_answer) {
			if (!isCallOut) {
				//接听
				CloudCall.answer();
				mTipsTxt.setText(String.format(getString(R.string.calling_door_name), getDoorName(mClient)));
				getRecord().setAnswer(true);
			} else {
				//开启麦克风
				CloudCall.setMic(true);
			}
			iv_answer.setVisibility(View.GONE);
			iv_speak.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.iv_call_speaker) {
			// Toggles the speakerphone, then reads the state back so the toast shows the state
			// actually in effect.
			CloudCall.setSpeakerphone(this, !CloudCall.isSpeakerphoneOn(this));
			showToast(CloudCall.isSpeakerphoneOn(this) ? R.string.speaker_on : R.string.speaker_off);
		} else if (v.getId() == R.id.iv_call_unlock) {
			// If getDoorNum cannot resolve a number it calls hangup with door_info_err and returns
			// null or empty, so unlock only shows a toast.
			unlock(getDoorNum(mClient));
		} else if (v.getId() == R.id.iv_call_hangup) {
			Log.v(TAG, "onXmlClick: hp");
			hangup(null, null);
		}
	}
	
	/*隐私模式BroadcastReceiver*/
	private boolean open_headset = false; // 是否开启临时隐私模式

	/**
	 * Saved when a headset is plugged in, so that unplugging it turns the speaker back on only if
	 * it had been on.
	 */
	private boolean speakerPhoneState = false; // 接听过程中扬声器状态 true 打开

	/**
	 * 注册广播
	 */
	public void registerBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		// Registered from initData and unregistered in onDestroy.
		registerReceiver(mReceiver, filter);
	}

	// 创建广播接收者
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 耳机插拔
			if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
				// 插入耳机后,打开临时隐私模式
				if (intent.getIntExtra("state", 0) == 1 && open_headset) {
					// Headset state 1 means plugged in, 0 means unplugged; both branches act only
					// while open_headset is true.
					speakerPhoneState = CloudCall.isSpeakerphoneOn(CallAudioActivity.this);
					CloudCall.setSpeakerphone(CallAudioActivity.this, false);
				} else if (intent.getIntExtra("state", 0) == 0 && open_headset) {
					// 拔出耳机后,关闭临时隐私模式
					if (speakerPhoneState) {
						CloudCall.setSpeakerphone(CallAudioActivity.this, true);
					}
				}
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				// Turning the screen off ends the call.
				Log.v(TAG, "onReceive: screen off");
				// 锁屏广播
				hangup(null, null);
			}

		}
	};
	
	/**
	 * Created with the no-argument Handler during field initialisation, so it runs on the thread
	 * that builds the activity. It also carries the call timeout runnable.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
				case FINISH:
					finish();
					break;
				case SHOW_TIPS:
					mTipsTxt.setText((CharSequence) msg.obj);
					break;
			}
		}
	};

	private void initCall() {
		// From here on, the CloudCallService call events (dial failure, answer, hang-up) reach
		// this activity until onDestroy removes it.
		CloudCallService.addCloudCallListener(this);
		
		// 关闭系统按键音
		try {
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// Key sounds are switched off only when the setting was 1. If the setting is not
			// found or can't be written, sound stays 0, so onDestroy restores nothing.
			if (Settings.System.getInt(getContentResolver(),
					Settings.System.SOUND_EFFECTS_ENABLED) == 1) {
				Settings.System.putInt(getContentResolver(),
						Settings.System.SOUND_EFFECTS_ENABLED, 0);
				sound = 1;
				mAudioManager.unloadSoundEffects();
			}
		} catch (Settings.SettingNotFoundException | SecurityException e) {
			e.printStackTrace();
		}

		// Posts mTimeOutRunnable after 180 s (180 × 1000 = 180000 ms); it hangs up unless
		// onDestroy removes it first.
		setTimeOut(mHandler, 180);
		// getDoorName may itself call hangup with door_info_err when the client id is empty.
		mTipsTxt.setText(String.format(getString(R.string.door_name_request_a_call), getDoorName(mClient)));
		// Ringing starts on the speakerphone; onAnswer moves the audio back to the earpiece.
		CloudCall.setSpeakerphone(this, true);
		CloudCall.startRinging(this, true);

	}
	
	/**
	 * Shows the network tip and finishes after 1.5 s without calling hangup; the hang-up happens
	 * in onDestroy.
	 */
	public void onNetworkDisable() {
		Message msg = mHandler.obtainMessage(SHOW_TIPS);
		msg.obj = getString(R.string.network_disable);
		mHandler.sendMessage(msg);
		mHandler.sendEmptyMessageDelayed(FINISH, 1500L);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so losing the network while paused also ends the screen.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			onNetworkDisable();
		}
	}

	@Override
	protected void onDestroy() {
		// The listener and the timeout are removed and the record is saved before the call is hung
		// up, so the end time is taken at teardown.
		CloudCallService.removeCloudCallListener(this);
		removeTimeOut(mHandler);
		addRecord();
		Log.v(TAG, "onDestroy: hp");
		hangup(null, null);
		unregisterReceiver(mReceiver);
		//打开系统按键音
		if (sound == 1) {
			Settings.System.putInt(getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 1);
			mAudioManager.loadSoundEffects();
		}
		PhoneUtil.wakeAndUnlock(this, false);
		super.onDestroy();
	}
	
	/**
	 * A non-null tipsId wins over reason. Otherwise the reason code picks the tip, for example
	 * 300214 gives door_is_outline, while an unlisted code such as 300215 or a null reason gives
	 * call_ended. Both ringing sounds are stopped before the hang-up.
	 */
	public void hangup(Integer tipsId, Integer reason) {
		CloudCall.stopCallRinging(this);
		CloudCall.stopRinging(this);
		CloudCall.hangUp();

		Message msg = mHandler.obtainMessage(SHOW_TIPS);
		if (tipsId == null) {
			if (reason == null) {
				msg.obj = getString(R.string.call_ended);
			} else {
				switch (reason) {
					case 300212:
					case 300213:
						msg.obj = getString(R.string.door_is_busy);
						break;
					case 300214:
						msg.obj = getString(R.string.door_is_outline);
						break;
					case 300220:
					case 300221:
						msg.obj = getString(R.string.door_is_no_answer);
						break;
					default:
						msg.obj = getString(R.string.call_ended);
				}
			}
		} else {
			msg.obj = getString(tipsId);
		}
		mHandler.sendMessage(msg);
		mHandler.sendEmptyMessageDelayed(FINISH, 1500L);
	}

	@Override
	public void connectionSuccess() {
		
	}

	@Override
	public void connectionFialure(UcsReason reason) {
		
	}

	@Override
	public void onNetWorkState(int state) {
		
	}

	@Override
	public void onCameraCapture(String path) {

	}

	@Override
	public void onIncomingCall(String callId, String from, String num, String cameraType, String displayName) {

	}

	@Override
	public void onAlerting(String callId) {

	}

	@Override
	public void onDialFailed(String callId, UcsReason reason) {
		Log.v(TAG, "onDialFailed: hp");
		// The numeric code inside UcsReason is what hangup maps to a tip.
		hangup(null, reason.getReason());
	}

	@Override
	public void onAnswer(String callId) {
		// Makes the volume keys control the voice-call stream, and routes audio to the earpiece
		// once the call is answered.
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		CloudCall.setSpeakerphone(this, false);
	}

	@Override
	public void onHangUp(String callId, UcsReason reason) {
		Log.v(TAG, "onHangUp: hp");
		hangup(null, reason.getReason());
	}

	@Override
	public void onRemoteCameraMode(UCSCameraType ucsCameraType) {

	}

	@Override
	public void onDTMF(int dtmf) {

	}

	@Override
	public void singlePass(int arg0) {
		
	}
	
	/**
	 * Created on first use, in initBundle. addRecord skips saving while it is null.
	 */
	public CallRecord getRecord() {
		if (mRecord == null) {
			// Double-checked lazy creation; it locks on CallVideoActivity.class, the same lock
			// setTimeOut uses.
			synchronized (CallVideoActivity.class) {
				if (mRecord == null) {
					mRecord = new CallRecord();
				}
			}
		}
		return mRecord;
	}

	/**
	 * Stamps the end time and derives the duration from the start time set in initBundle, then
	 * inserts the row; it is called once, from onDestroy.
	 */
	public void addRecord() {
		if (mRecord != null) {
			mRecord.setEnd_time(TimeUtil.getCurrentTime());
			mRecord.setDuration(TimeUtil.getDurationTime(mRecord.getStart_time(), mRecord.getEnd_time()));
			SQLiteBasics.get().insert(mRecord);
		}
	}

	/**
	 * The delay is given in seconds and converted to milliseconds. A null handler gets a local
	 * Handler, which is not stored anywhere.
	 */
	public void setTimeOut(Handler handler, int second) {
		if (handler == null) {
			synchronized (CallVideoActivity.class) {
				if (handler == null) {
					handler = new Handler();
				}
			}
		}
		handler.postDelayed(mTimeOutRunnable, second * 1000);
	}

	public void removeTimeOut(Handler handler) {
		Log.d(TAG, "removeTimeOut: ");
		if (handler != null) {
			handler.removeCallbacks(mTimeOutRunnable);
		}
	}

	private Runnable mTimeOutRunnable = new Runnable() {
		@Override
		public void run() {
			Log.d(TAG, "setTimeOut: hangup");
			hangup(null, null);
		}
	};

	/**
	 * Returns the cached name if there is one. With an empty client it hangs up with door_info_err
	 * and returns null. Otherwise it finds the first device whose EQ_TalkName equals the client
	 * and caches and records its EQ_Name, returning it even when it is empty after triggering
	 * hangup. With no match it records "" and returns "" without hanging up.
	 */
	private String getDoorName(String client) {
		String name = null;
		if (!TextUtils.isEmpty(mDoorName)) {
			name = mDoorName;
		} else {
			if (TextUtils.isEmpty(client)) {
				Log.d(TAG, "getDoorName: c null hangup");
				hangup(R.string.door_info_err, null);
			} else {
				String strDoors = SPUtils.get().getString("equipmentU9");
				List<Equipment_Mobile> mList = new Gson().fromJson(strDoors, new TypeToken<List<Equipment_Mobile>>(){}.getType());
				if (mList != null && mList.size() > 0) {
					for (Equipment_Mobile mMobile : mList) {
						if (client.equals(mMobile.getEQ_TalkName())) {
							mDoorName = mMobile.getEQ_Name();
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
				// 无设备列表或未找到匹配设备
				Log.d(TAG, "getDoorName: ds null hangup");
				getRecord().setDoor_name("");
				name = "";
			}
		}
		return name;
	}

	/**
	 * Works like getDoorName but reads EQ_Num and leaves the record untouched. When there is no
	 * match it hangs up with door_info_err and returns null.
	 */
	private String getDoorNum(String client) {
		String num = null;
		if (!TextUtils.isEmpty(mDoorNum)) {
			num = mDoorNum;
		} else {
			if (TextUtils.isEmpty(client)) {
				Log.d(TAG, "getDoorNum: c null hangup");
				hangup(R.string.door_info_err, null);
			} else {
				String strDoors = SPUtils.get().getString("equipmentU9");
				List<Equipment_Mobile> mList = new Gson().fromJson(strDoors, new TypeToken<List<Equipment_Mobile>>(){}.getType());
				if (mList != null && mList.size() > 0) {
					for (Equipment_Mobile mMobile : mList) {
						if (client.equals(mMobile.getEQ_TalkName())) {
							mDoorNum = mMobile.getEQ_Num();
							if (TextUtils.isEmpty(mDoorNum)) {
								Log.d(TAG, "getDoorNum: n null hangup");
								hangup(R.string.door_info_err, null);
							}
							Log.d(TAG, "getDoorInfo: num=" + mDoorNum);
							return mDoorNum;
						}
					}
				}
				// 无设备列表或未找到匹配设备
				Log.d(TAG, "getDoorNum: ds null hangup");
				hangup(R.string.door_info_err, null);
			}
		}

		return num;
	}

	/**
	 * Sends the unlock request with the house id and session token; the progress dialog is hidden
	 * in both callbacks. A true state shows success and marks the record unlocked, a false state
	 * shows the server message, and a null body asks to try again.
	 */
	private void unlock(String doorNum) {
		if (TextUtils.isEmpty(doorNum)) {
			showToast(R.string.door_info_err);
		} else {
			try {
				showProgressDialog();
				CustomerCloudApi.toUnlock(doorNum,
						SessionCache.get().getHouseId(),
						SessionCache.get().getToken())
					.enqueue(new com.brirolor.http.Callback<Result>() {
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
