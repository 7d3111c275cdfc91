/*
 * Shows a pull-to-refresh list of alarm records fetched from a SOAP web service, and opens the
 * details screen for a tapped row. initData writes the endpoint and token into the static WSConfig
 * fields, binds the adapter to the alarmRecords list, shows a loading dialog and sends the first
 * request. getAlarmRecord sends the token, and its callback refills alarmRecords from the reply's
 * "tag" property. It then posts messages to MyHander, which closes the dialog, shows any error
 * text, notifies the adapter and ends the refresh on the main thread. A pull gesture repeats the
 * same request.
 */
package com.beltevia.smarthome.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.beltevia.pricloud.R;
import com.beltevia.smarthome.entity.AlarmRecord;
import com.beltevia.smarthome.ui.adapter.SecurityAlarmAdapter;
import com.beltevia.smarthome.ui.base.SHBaseActivity;
import com.beltevia.smarthome.ui.until.Configs;
import com.beltevia.smarthome.ui.until.IRHostManager;
import com.beltevia.smarthome.ui.until.ImageLoadingListenerImpl;
import com.beltevia.smarthome.ui.until.LoadingDialog;
import com.beltevia.smarthome.ui.until.PromptTool;
import com.beltevia.smarthome.ui.until.RefreshableView;
import com.beltevia.smarthome.ws.WSConfig;
import com.beltevia.smarthome.ws.WSHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zty.utils.SPUtils;
import com.zty.utils.SessionCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * 报警记录
 */
public class SecurityAlarmActivity extends SHBaseActivity {

	/**
	 * Outer-activity reference used as the Context inside anonymous listeners and callbacks, where
	 * this would mean the inner class.
	 */
	private SecurityAlarmActivity instance = this;
	private RelativeLayout left_rl;
	private RefreshableView refreshableView;
	private ListView listAlarm;
	/**
	 * Tells the handler to notify the adapter; sent only after a successful reply has refilled the
	 * list.
	 */
	private static final int HANDLER_MSG_LOAD_ALARM = 20;

	/**
	 * The same list instance backs the adapter, so the callback clears and refills it in place
	 * rather than replacing it.
	 */
	private List<AlarmRecord> alarmRecords;
	private SecurityAlarmAdapter mSecurityAlarmAdapter;
	/**
	 * Tells the handler to close the dialog and end the refresh; when the message carries a
	 * String, it is also shown as a toast.
	 */
	private static final int HANDLER_MSG_HIDE_PROMPT = 10;
	private MyHander mHandler;
	private LoadingDialog mLoadingDialog;

	/**
	 * Static, so each new instance's initData replaces the values held here.
	 */
	public static ImageLoader mImageLoader;
	public static ImageLoadingListenerImpl mImageLoadingListenerImpl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_alarm);
		// initView must run before setListener and initData, because both use the views it finds.
		initView();
		setListener();
		initData();

	}

	@Override
	public void initView() {
		left_rl = (RelativeLayout) findViewById(R.id.left_rl);
		left_rl = (RelativeLayout) findViewById(R.id.left_rl);

		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		listAlarm = (ListView) findViewById(R.id.listAlarm);

	}

	@Override
	public void setListener() {
		left_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishAllActivity();
			}
		});
		// A pull calls the same request as the first load; an exception thrown while starting it
		// is printed and the refresh stays open.
		refreshableView.setOnRefreshListener(
				new RefreshableView.PullToRefreshListener() {
					@Override
					public void onRefresh() {
						try {
							getAlarmRecord();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 0);

		listAlarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle data = new Bundle();
				// position indexes alarmRecords directly; this works because the adapter was built
				// over this same list.
				data.putSerializable("alarmRecord",alarmRecords.get(position));
				gotoActivity(SecurityAlarmDetailsActivity.class,data);
			}
		});

	}

	@Override
	public void initData() {
		// WSConfig fields are static and shared with every other web-service caller; WS_URL below
		// is composed from the domain assigned last.
		WSConfig.DEFAULT_DOMAIN = SessionCache.get().getPrivateUHomeHost();
		WSConfig.DEFAULT_DOMAIN = SPUtils.get().getString(
				"privateUHomeHost");
		WSConfig.WS_STOKEN_VALUE = SessionCache.get().getToken();
		WSHelper.setSessionId(SessionCache.get().getToken());
		WSConfig.WS_URL = WSConfig.DEFAULT_DOMAIN + WSConfig.WS_PATH;
		// The IR host manager is created once and kept in Configs; later screens reuse the
		// existing one.
		if (Configs.mIRHostManager == null) {
			Configs.mIRHostManager = new IRHostManager(instance);
		}
		mImageLoader = ImageLoader.getInstance();
		mImageLoadingListenerImpl = new ImageLoadingListenerImpl();
		mHandler = new MyHander();
		alarmRecords = new ArrayList<>();
		mSecurityAlarmAdapter = new SecurityAlarmAdapter(instance,alarmRecords);
		listAlarm.setAdapter(mSecurityAlarmAdapter);
		mLoadingDialog = new LoadingDialog(instance,
				getResString(com.cymenia.smarthome.R.string.jia_zai_zhong), true);
		// The dialog is shown before the request; every branch of the callback sends
		// HANDLER_MSG_HIDE_PROMPT, which closes it.
		mLoadingDialog.show();
		getAlarmRecord();

	}
	//获取报警记录
	private void getAlarmRecord() {
		// The request carries only the session token.
		Map<String, Object> params = new HashMap<>();
		params.put(WSConfig.WS_TOKEN, WSConfig.WS_STOKEN_VALUE);
		WSHelper.WSParams ps = new WSHelper.WSParams(
				WSConfig.NAMESPACE, WSConfig.METHOD_NAME_SEARCHWARLOG,
				WSConfig.WS_URL, params);
		WSHelper.callWS(ps, new WSHelper.WSCallBack() {
			@Override
			public void callBack(Object response) {
				// A null response is treated as a network failure, and the handler toasts the
				// network-error string.
				if (response != null) {
					SoapObject soapObj = (SoapObject) response;
					boolean isSuccess = Boolean.parseBoolean(soapObj
							.getPropertyAsString("isOk"));
					String msg = soapObj.getPropertyAsString("message");
					// The list is cleared before isOk is checked, so a reply with isOk false
					// leaves it empty.
					alarmRecords.clear();
					if (isSuccess) {
					SoapObject	soapobj_equipment = (SoapObject) soapObj
								.getProperty("tag");
						List<AlarmRecord> records = getAlarmRecord(soapobj_equipment);
						if (records != null) {
							alarmRecords.addAll(records);
						}
						// Sent without a message object, so no toast appears on success.
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT)
								.sendToTarget();
						mHandler.obtainMessage(HANDLER_MSG_LOAD_ALARM).sendToTarget();
					} else {
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg)
								.sendToTarget();
					}
				} else {
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
							getResString(com.cymenia.smarthome.R.string.wang_luo_yi_chang))
							.sendToTarget();
				}
			}
		});
	}

	/**
	 * Turns each child property of the "tag" object into an AlarmRecord. It returns null when the
	 * object is null or has no children. A child that fails the cast or the constructor is
	 * skipped; for example, three children with the second failing give a list of two.
	 */
	public List<AlarmRecord> getAlarmRecord(SoapObject alarmRecord) {
		List<AlarmRecord> list = null;
		if (alarmRecord != null) {
			int count = alarmRecord.getPropertyCount();
			if (count > 0) {
				list = new ArrayList<>();
				for (int i = 0; i < count; i++) {
					try {
						SoapObject sobj = (SoapObject) alarmRecord
								.getProperty(i);
						list.add(new AlarmRecord(sobj));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return list;

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling, so closing this screen also closes the other
		// activities finishAllActivity tracks.
		finishAllActivity();
	}

	/**
	 * Created in initData during onCreate, so its messages are handled on the main thread that
	 * owns the views.
	 */
	class MyHander extends Handler {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case HANDLER_MSG_HIDE_PROMPT:
				if (mLoadingDialog != null) {
					mLoadingDialog.closeDialog();
				}
				// obj is set only for failures, carrying either the service's message or the
				// network-error string.
				if (msg.obj != null) {
					String msgStr = (String) msg.obj;
					PromptTool.showToast(msgStr);
				}
				refreshableView.finishRefreshing();
				break;
			case HANDLER_MSG_LOAD_ALARM:
				mSecurityAlarmAdapter.notifyDataSetChanged();
				refreshableView.finishRefreshing();
				break;
			}
		}

	}


}
