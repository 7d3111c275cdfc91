/*
 * Lists and watches the smart-home devices of one gateway, whose ID comes from the "gateway_id"
 * extra. Three tabs in ll_tab switch between a common-device list, the full device list and a
 * scene-area grid. DeviceEvents arrive on the main thread through EventBus, and deviceEvent turns
 * them into adds, updates and removals on mDevices (ordered IDs) and mDeviceInfoMap (ID to info),
 * which both list adapters share. Each change notification from the full list's adapter rebuilds
 * mCommonDevices from the saved "common_device" setting. getEquipmentList clears the lists and
 * asks NetSDK for a fresh device list. It runs in initData, after the detail screen returns
 * RESULT_OK, in onStart after more than three minutes stopped, and on event action 11.
 */
package com.beltevia.pricloud.family;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RegisterInfo;
import cc.wulian.ihome.wan.util.StringUtil;

import com.beltevia.pricloud.R;
import com.beltevia.pricloud.activity.EventBaseActivity;
import com.beltevia.pricloud.constant.SmartConstants;
import com.beltevia.pricloud.family.adapter.SmartEquipmentListAdapter;
import com.beltevia.pricloud.family.adapter.SmartSceneListAdapter;
import com.beltevia.pricloud.family.callback.CallBackDevice;
import com.beltevia.pricloud.family.entity.SmartSceneAreaInfo;
import com.beltevia.pricloud.family.event.DeviceEvent;
import com.beltevia.pricloud.family.ui.SmartAreaDialog;
import com.beltevia.pricloud.family.util.DeviceTool;
import com.beltevia.pricloud.family.util.SmartUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zty.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartDeviceActivity extends EventBaseActivity {

    /**
     * Gateway ID from the bundle; it defaults to "" rather than null, so getEquipmentList still
     * sends a request and updateCommonDevices can call equals on it.
     */
    private String id;
    private ListView lv_common, lv_all;
    private GridView gv_scene;
    private LinearLayout ll_tab;

    private List<SmartSceneAreaInfo> sceneAreaList;
    private SmartSceneAreaInfo areaInfo;

    private SmartSceneListAdapter sceneListAdapter;
    private SmartEquipmentListAdapter allEquipmentAdapter, commonEquipmentAdapter;

    /**
     * Set to true when a MSG_CONNECT_SUCCESS event arrives.
     */
    private boolean isGatewayLogin = false;
    private long lastSignTime = 0;
    /**
     * Starts at 10 s and is multiplied by 1.1 on each MSG_EXECEPTION event while below 60 s. The
     * compound assignment drops the fraction, giving 10000 → 11000 → 12100, and 14641 → 16105.
     * Growth stops once the value reaches 60000, and the final step can overshoot it.
     */
    private long SHOULD_WAIT_MILLIS_FROM_LAST = DEFAULT_SHOULD_WAIT_MILLIS_FROM_LAST;
    public static final int DEFAULT_SHOULD_WAIT_MILLIS_FROM_LAST = 10 * 1000;
    public static final int MAX_SHOULD_WAIT_MILLIS_FROM_LAST = 60 * 1000;
    private RegisterInfo registerInfo;
    /**
     * Device ID to its latest DeviceInfo; mDevices holds the same IDs in display order, and both
     * adapters read from this one map.
     */
    private Map<String, DeviceInfo> mDeviceInfoMap = new HashMap<>();
    private final List<String> mDevices = new ArrayList<>();
    /** The listed devices of this gateway that the "common_device" setting marks, in list order. */
    private final List<String> mCommonDevices = new ArrayList<>();
    private String pwd;
    private EquipmentMessageHandle mHandle;
    /**
     * Wraps mHandle; onStart and onActivityResult re-initialize NetSDK with this instance, while
     * initData passes a new no-argument CallBackDevice.
     */
    private CallBackDevice mCallBack;
    private long mOnStartTime;
    /**
     * Starts at 0, so the first onStart always sees more than three minutes elapsed and refreshes
     * the device list.
     */
    private long mOnStopTime;
    /**
     * True once onStart has refreshed; onActivityResult runs after onStart when returning from the
     * detail screen, so this flag stops a second refresh there. Cleared in onStop.
     */
    private boolean isReConnect = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_equipment;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        id = bundle.getString("gateway_id", "");
    }

    @Override
    protected void initView() {
        initTitle();
        initTab();
        initListView();
        initGridView();
        // Simulates a tap on tab 1 to set both its indicator and list visibility; it must come
        // after initTab, initListView and initGridView because the handler touches ll_tab and all
        // three views.
        mOnClickListener.onClick(ll_tab.getChildAt(1));//默认设备列表
    }

    /**
     * 初始化网格列表
     */
    private void initGridView() {
        gv_scene = (GridView) findViewById(R.id.gv_smart_scene);

        sceneAreaList = new ArrayList<>();
        areaInfo = new SmartSceneAreaInfo(null, "未分区", 17, null);
        // The grid starts with two fixed entries, the unassigned area first and the add entry
        // last; new areas are inserted between them.
        sceneAreaList.add(areaInfo);
        areaInfo = new SmartSceneAreaInfo(null, "添加", 18, null);
        sceneAreaList.add(areaInfo);

        sceneListAdapter = new SmartSceneListAdapter(this, sceneAreaList);
        gv_scene.setAdapter(sceneListAdapter);
        gv_scene.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last cell, the add entry, reacts to a tap; it opens the dialog for a
                // new area.
                if (position == sceneAreaList.size() - 1) {//新增区域
                    showSmartAreaDialog();
                }
            }
        });
        gv_scene.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns false, so long presses are not consumed.
                return false;
            }
        });
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        lv_common = (ListView) findViewById(R.id.lv_smart_common);
        lv_all = (ListView) findViewById(R.id.lv_smart_all);
        allEquipmentAdapter = new SmartEquipmentListAdapter(this, mDeviceInfoMap, mDevices);
        lv_all.setAdapter(allEquipmentAdapter);
        // Both adapters share mDeviceInfoMap and differ only in the ID list they show, so device
        // data updated in the map appears in both lists.
        commonEquipmentAdapter = new SmartEquipmentListAdapter(this, mDeviceInfoMap, mCommonDevices);
        lv_common.setAdapter(commonEquipmentAdapter);
        // Every notifyDataSetChanged on the full list, whether from an add, update or removal,
        // also rebuilds the common list.
        allEquipmentAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                updateCommonDevices();
            }
        });
        AdapterView.OnItemClickListener openDevice = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the clicked list's adapter. A device without a
                // gateway ID or device ID is not opened.
                DeviceInfo deviceInfo = (DeviceInfo) parent.getItemAtPosition(position);
                if (null == deviceInfo || TextUtils.isEmpty(deviceInfo.getGwID()) || TextUtils.isEmpty(deviceInfo.getDevID()))
                    return;
                Bundle bundle = new Bundle();
                bundle.putString("gateway_id", deviceInfo.getGwID());
                bundle.putString("device_id", deviceInfo.getDevID());
                // Request code 2 is the one onActivityResult checks for the return from device
                // details.
                startActivityForResult(SmartDeviceDetailActivity.class, bundle, 2);
            }
        };
        lv_all.setOnItemClickListener(openDevice);
        lv_common.setOnItemClickListener(openDevice);
    }

    /** Follows the device list: keeps the devices that the setting, saved for this gateway, marks common. */
    private void updateCommonDevices() {
        // The setting is a JSON string array whose element 0 is a gateway ID and whose later
        // elements are device IDs. The list stays empty when the parse gives null, an empty list
        // or another gateway. indexOf > 0 skips element 0 itself. For example, ["gw1","d2","d5"]
        // with id "gw1" and mDevices [d5, d1, d2] yields [d5, d2].
        mCommonDevices.clear();
        List<String> commonList = new Gson().fromJson(SPUtils.get().getString("common_device"),
                new TypeToken<List<String>>() {
                }.getType());
        if (commonList != null && commonList.size() > 0 && id.equals(commonList.get(0))) {
            for (String devID : mDevices) {
                if (commonList.indexOf(devID) > 0)
                    mCommonDevices.add(devID);
            }
        }
        commonEquipmentAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化选项卡
     */
    private void initTab() {
        ll_tab = (LinearLayout) findViewById(R.id.ll_smart_tab);
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            ll_tab.getChildAt(i).setOnClickListener(mOnClickListener);
        }
    }

    /**
     * Each child of ll_tab must be a LinearLayout whose second child is the indicator. The tapped
     * tab's indicator takes the title-bar color, every other tab's becomes transparent, and the
     * tapped index selects the visible content.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < ll_tab.getChildCount(); i++) {
                if (ll_tab.getChildAt(i) == v) {
                    ((LinearLayout) v).getChildAt(1).setBackgroundColor(getResources().getColor(R.color
                            .new_titlebar));
                    Log.d(TAG, "onClick: " + i);
                    changeTabContent(i);
                } else {
                    ((LinearLayout) ll_tab.getChildAt(i)).getChildAt(1).setBackgroundColor(getResources().getColor(R
                            .color.transparent));
                }
            }
        }
    };

    /**
     * Index 0 shows the common list, 1 the full list and 2 the scene grid; any other index changes
     * nothing.
     */
    private void changeTabContent(int i) {
        switch (i) {
            case 0:
                Log.d(TAG, "changeTabContent: 常用设备");
                lv_common.setVisibility(View.VISIBLE);
                lv_all.setVisibility(View.GONE);
                gv_scene.setVisibility(View.GONE);
                break;
            case 1:
                Log.d(TAG, "changeTabContent: 设备列表");
                lv_common.setVisibility(View.GONE);
                lv_all.setVisibility(View.VISIBLE);
                gv_scene.setVisibility(View.GONE);
                break;
            case 2:
                Log.d(TAG, "changeTabContent: 场景列表");
                lv_common.setVisibility(View.GONE);
                lv_all.setVisibility(View.GONE);
                gv_scene.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initTitle() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");
        tv_title.setTypeface(tf);
        tv_title.setText(R.string.equipment_list);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        // Both header buttons use this activity as their listener; their IDs are the cases handled
        // in onXmlClick.
        ll_back.setOnClickListener(this);
        LinearLayout ll_add = (LinearLayout) findViewById(R.id.ll_add);
        ll_add.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        DeviceTool.initProperties(this);
        mHandle = new EquipmentMessageHandle();
        mCallBack = new CallBackDevice(mHandle);

        NetSDK.init(new CallBackDevice());

        // The first device list request for this gateway; results arrive later as DEVICE_UP
        // events.
        getEquipmentList(id, null);
        NetSDK.sendGetRoomMsg(id);

    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_add:
                addDevice();
                break;
        }
    }

    private void addDevice() {
        NetSDK.sendPermitDevJoinMsg(id, null, "254");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the detail screen reconnects and reloads, and not when
        // onStart has just done so.
        if (requestCode == 2 && resultCode == RESULT_OK)//从设备详情界面返回时
        {
            if (!isReConnect) {
                NetSDK.init(mCallBack);
                getEquipmentList(id, null);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mOnStartTime = System.currentTimeMillis();
        // 3 * 60 * 1000 = 180000 ms; a shorter stop keeps the current list without reconnecting.
        if (mOnStartTime - mOnStopTime > 3 * 60 * 1000) {
            NetSDK.init(mCallBack);
            getEquipmentList(id, null);
            Log.d(TAG, "onStart: getEquipmentList");
            isReConnect = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mOnStopTime = System.currentTimeMillis();
        isReConnect = false;
    }

    /**
     * 显示添加区域对话框
     */
    private void showSmartAreaDialog() {
        SmartAreaDialog dialog = new SmartAreaDialog(this);
        dialog.setConfirmClickListener(new SmartAreaDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(String name, int position) {
                Log.d(TAG, "onDoorClick: name: " + name + ", position:" + position);

                // A position of -1 adds nothing; otherwise an empty name falls back to the preset
                // name at that icon position. The dialog is dismissed in either case.
                if (position != -1) {
                    SmartSceneAreaInfo info = new SmartSceneAreaInfo();
                    info.setPosition(position);
                    if (TextUtils.isEmpty(name))
                        info.setName(SmartConstants.AREA_ICON_NAME[position]);
                    else
                        info.setName(name);
                    // Inserting at index 1 keeps the unassigned entry first and the add entry
                    // last, which the grid's tap check relies on.
                    sceneAreaList.add(1, info);
                    sceneListAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 获取当前网关下设备列表项
     *
     * @param gwID  网关 ID
     * @param devID 设备 ID
     */
    private void getEquipmentList(String gwID, String devID) {
        // A null gateway ID does nothing; otherwise the old entries are cleared first so devices
        // no longer reported vanish. The progress dialog stays up until the next DEVICE_UP,
        // DEVICE_DOWN or DEVICE_DATA event hides it.
        if (gwID != null) {
            removeAllDeviceInfo();
            showProgressDialog();
            NetSDK.sendRefreshDevListMsg(gwID, devID);
        }
    }

    /**
     * 增加设备到显示列表中
     *
     * @param devID      设备 ID
     * @param deviceInfo 需要增加的设备的 device info
     */
    public void addDeviceInfo(String devID, DeviceInfo deviceInfo) {
        // 如果此设备不存在，将 devID 加入设备 ID 列表
        if (!mDevices.contains(devID))
            mDevices.add(devID);
        // A repeated devID keeps its first list position but replaces its stored info.
        mDeviceInfoMap.put(devID, deviceInfo);
        allEquipmentAdapter.notifyDataSetChanged();
    }

    /**
     * 设置显示列表中指定设备的数据项，用于更新设备数据
     *
     * @param devID      设备 ID
     * @param deviceInfo 需要更新设备的 device info
     */
    public void setDeviceInfo(String devID, DeviceInfo deviceInfo) {
        // An unknown device is stored as received. A known one keeps its existing DeviceInfo and
        // takes only the new endpoint data.
        DeviceInfo oldInfo = mDeviceInfoMap.get(devID);
        if (oldInfo == null) {
            oldInfo = deviceInfo;
            mDeviceInfoMap.put(devID, oldInfo);
        }
        DeviceEPInfo devEPInfo = deviceInfo.getDevEPInfo();
        // 针对有多个端口的设备，可通过 deviceInfo 的 deviceEPInfoMap 来获取不同 Endpoints 的属性
        if (DeviceTool.isMutiDeviceByType(deviceInfo.getType())) {
            // Multi-endpoint types collect each endpoint's info under its ep key, so data for one
            // endpoint does not erase another's.
            Map<String, DeviceEPInfo> deviceEPInfoMap = oldInfo.getDeviceEPInfoMap();
            deviceEPInfoMap.put(devEPInfo.getEp(), devEPInfo);
        }

        // The latest endpoint always becomes the device's current endpoint info, even for
        // multi-endpoint devices.
        oldInfo.setDevEPInfo(devEPInfo);

        allEquipmentAdapter.notifyDataSetChanged();
    }

    /**
     * 从显示列表中删除指定设备
     *
     * @param devID 需要删除的设备 ID
     */
    public void removeDeviceInfo(String devID) {
        mDeviceInfoMap.remove(devID);
        mDevices.remove(devID);
        allEquipmentAdapter.notifyDataSetChanged();
    }

    /**
     * 从显示列表中删除所有设备
     */
    public void removeAllDeviceInfo() {
        // When the map is already empty, nothing is cleared or notified, which also skips a
        // common-list rebuild.
        if (mDeviceInfoMap.size() != 0) {
            mDeviceInfoMap.clear();
            mDevices.clear();
            allEquipmentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Built once and cached. The device ID falls back to ANDROID_ID when telephony gives none, and
     * "test" is appended. The version is prefixed "V5_", and the SIM and build fields are copied
     * in as reported.
     */
    public RegisterInfo getRegisterInfo() {
        if (registerInfo == null) {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);

            String deviceId = tm.getDeviceId();
            String simId = tm.getSubscriberId();
            String simSerialNo = tm.getSimSerialNumber();
            String simCountryIso = tm.getSimCountryIso();
            String simOperatorName = tm.getSimOperatorName();

            if (StringUtil.isNullOrEmpty(deviceId))
                deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            registerInfo = new RegisterInfo(deviceId + "test");
            boolean isPad = false;
            if (isPad) {
                registerInfo.setAppType("2");// appType 1 is for phone devices. 2 is for
                // pad-type devices
            } else {
                registerInfo.setAppType("1");
            }
            registerInfo.setAppVersion("V5_" + SmartUtils.getVersionName(this));
            registerInfo.setNetType(SmartUtils.getCurrentNetType(this));

            registerInfo.setSimId(simId);
            registerInfo.setSimSerialNo(simSerialNo);
            registerInfo.setSimCountryIso(simCountryIso);
            registerInfo.setSimOperatorName(simOperatorName);

            registerInfo.setPhoneType(Build.MODEL);
            registerInfo.setPhoneOS(Build.VERSION.RELEASE);
        }

        return registerInfo;
    }

    /**
     * Runs on the main thread, so list and adapter changes here are safe for the views. UP and
     * DATA events need a non-null deviceInfo; DOWN uses event.devID instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent event) {
        int action = event.action;
        DeviceInfo devInfo = event.deviceInfo;

        switch (action) {
            case EquipmentMessageHandle.MSG_CONNECT_FAILED:
                Log.d(TAG, "handleMessage: CONNECT_FAILED");
                break;
            case EquipmentMessageHandle.MSG_CONNECT_SUCCESS:
                Log.d(TAG, "handleMessage: 网关登陆成功");
                isGatewayLogin = true;
                break;
            case EquipmentMessageHandle.MSG_DEVICE_UP:
                hideProgressDialog();
                addDeviceInfo(devInfo.getDevID(), devInfo);
                Log.d(TAG, "DEVICE_UP gwID:" + devInfo.getGwID() + ", devID:" + devInfo.getDevID() + ", type:" +
                        devInfo.getType() + ", category:" + devInfo.getCategory() + ", name:" + devInfo.getName() +
                        ", roomID:" + devInfo.getRoomID() + ", idOnline:" + devInfo.getIsOnline() + ", epData:" +
                        devInfo.getEpData() + ", interval:" + devInfo.getInterval());
                break;
            case EquipmentMessageHandle.MSG_DEVICE_DOWN:
                hideProgressDialog();
                removeDeviceInfo(event.devID);
                Log.d(TAG, "handleMessage: device_down");
                break;
            case EquipmentMessageHandle.MSG_DEVICE_DATA:
                hideProgressDialog();
                setDeviceInfo(devInfo.getDevID(), devInfo);
                String gwID = devInfo.getGwID();
                String devType = devInfo.getType();
                String devID = devInfo.getDevID();
                DeviceEPInfo devEPInfo = devInfo.getDevEPInfo();
                Log.d(TAG, "DeviceData: gwID:" + gwID + ", devID:" + devID + ", devType:" + devType + ", ep:" +
                        devEPInfo.getEp() + ", epType:" + devEPInfo.getEpType() + ", epName:" + devEPInfo.getEpName() +
                        ", epData:" + devEPInfo.getEpData() + ", epStatus:" + devEPInfo.getEpStatus() + ", epMsg:" +
                        devEPInfo.getEpMsg() + ", time:" + devEPInfo.getTime() + ", interval:" + devEPInfo.getInterval
                        ());
                break;
            // Only the wait value changes here; the device list is not touched.
            case EquipmentMessageHandle.MSG_EXECEPTION:
                Log.d(TAG, "handleMessage: EXECEPTION");
                if (SHOULD_WAIT_MILLIS_FROM_LAST < MAX_SHOULD_WAIT_MILLIS_FROM_LAST)
                    SHOULD_WAIT_MILLIS_FROM_LAST *= 1.1;
                break;
            case EquipmentMessageHandle.MSG_ATTEMPCONNECT:
                Log.d(TAG, "handleMessage: ATTEMP_CONNECT");
                break;
            // Action 11 reloads the device list for this activity's gateway.
            case 11://重新刷新设备列表
                getEquipmentList(id, null);
                break;
        }
    }

    /**
     * Its constants are the action codes that deviceEvent switches on; handleMessage does nothing,
     * so messages sent to mHandle have no effect in this activity.
     */
    public class EquipmentMessageHandle extends Handler {
        public static final int MSG_CONNECT_FAILED = 0;
        public static final int MSG_CONNECT_SUCCESS = 1;
        public static final int MSG_DEVICE_UP = 2;
        public static final int MSG_DEVICE_DOWN = 3;
        public static final int MSG_DEVICE_DATA = 4;
        public static final int MSG_EXECEPTION = 5;
        public static final int MSG_ATTEMPCONNECT = 6;

        @Override
        public void handleMessage(Message msg) {
        }
    }
}
