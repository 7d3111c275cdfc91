/*
 * Shows one smart-home device, picked by the gateway ID and device ID passed in the bundle, and
 * lets the user control and manage it. Data arrives as DeviceEvent objects on EventBus. Opening
 * the screen asks the gateway for a refresh, and the first matching action 2 event stores the
 * DeviceInfo and draws the view for its type code. Clicks send commands through DeviceTool or
 * NetSDK behind a progress dialog, which the handlers for action 2, 4 and 7 events hide. The
 * isFirst flag makes each update method bind its views once. A top-right popup toggles a "common
 * device" list kept as JSON, and offers rename, delete, find and refresh.
 */
package com.beltevia.pricloud.family;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.beltevia.pricloud.R;
import com.beltevia.pricloud.activity.EventBaseActivity;
import com.beltevia.pricloud.constant.SmartConstants;
import com.beltevia.pricloud.family.event.DeviceEvent;
import com.beltevia.pricloud.family.ui.SmartDialog;
import com.beltevia.pricloud.family.ui.SmartRenameDialog;
import com.beltevia.pricloud.family.util.DeviceTool;
import com.beltevia.pricloud.utils.WarnUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zty.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for a single device; its views stay hidden until device data arrives and picks which
 * group to show.
 */
public class SmartDeviceDetailActivity extends EventBaseActivity {

    private RelativeLayout rl_container;
    private ImageView iv_socket;
    private ImageView iv_machine_hand;
    private ImageView iv_switch1;
    private ImageView iv_switch2;
    private ImageView iv_switch3;
    private ImageView iv_switch4;
    private TextView tv_switch1;
    private TextView tv_switch2;
    private TextView tv_switch3;
    private TextView tv_switch4;
    /**
     * Null until an action 2 event for devID arrives. Action 4 and 7 events only change it once it
     * is set.
     */
    private DeviceInfo mDeviceInfo;
    private LinearLayout ll_switch1;
    private LinearLayout ll_switch2;
    private RelativeLayout rl_switch3;
    private RelativeLayout rl_switch4;
    private TextView tv_title;
    /**
     * Read from the bundle under "gateway_id"; every command this screen sends is addressed with
     * it.
     */
    private String gwID;
    /**
     * Read from the bundle under "device_id"; events for other devices are filtered out by
     * comparing against it.
     */
    private String devID;
    private LinearLayout ll_door;
    private RelativeLayout rl_door;
    private ImageView iv_door;
    private EditText et_door;
    private TextView tv_door;
    /**
     * Shared by all four update methods. The first one that runs binds its views and clears the
     * flag, so later calls reuse those fields. updatePwdDoor also uses it to skip the status toast
     * on the first draw.
     */
    private boolean isFirst = true;
    private LinearLayout ll_add;
    private ImageView iv_category;
    private PopupWindow mPopupWindow;
    /**
     * Kept in a field so the anonymous listeners inside showSmartDialog can dismiss the dialog
     * they belong to.
     */
    private SmartDialog mSmartDialog;
    /**
     * Reused by showPopupWindow to parse the stored list; commonDevice replaces it before
     * serialising.
     */
    private Gson gson = new Gson();
    /**
     * Three-state flag computed in showPopupWindow. It is null when nothing is stored or the
     * stored list belongs to another gateway, true when devID is listed, and false otherwise.
     * commonDevice reads it to decide whether to create, remove or append.
     */
    private Boolean isCommonDevice;
    /**
     * Layout is the gateway ID at index 0 followed by device IDs, e.g. ["gw1", "dev5", "dev9"]. It
     * is replaced by the parsed stored list each time the popup opens.
     */
    private List<String> commonList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_device_detail;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // With no bundle both IDs stay null, and initData then sends no request.
        if (bundle != null) {
            gwID = bundle.getString("gateway_id");
            devID = bundle.getString("device_id");
        }
    }

    @Override
    protected void initView() {
        initTitle();
        // Container for the socket and mechanical-hand images; updateMovingSocket and
        // updateMachineHand make it visible.
        rl_container = (RelativeLayout) findViewById(R.id.rl_smart_container);
    }

    private void initTitle() {
        //返回
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        //添加按钮
        ImageView iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_add.setImageResource(R.drawable.ic_smart_more);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        // Hidden until updataDevice runs. The popup's actions read mDeviceInfo, so the menu cannot
        // be opened before the first device data arrives.
        ll_add.setVisibility(View.INVISIBLE);
        ll_add.setOnClickListener(this);
        //title设置
        tv_title = (TextView) findViewById(R.id.tv_title);
        // Loads the title font from assets; the file must exist there or the typeface cannot be
        // created.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");
        tv_title.setTypeface(tf);
    }

    @Override
    protected void initData() {
        // Runs before the refresh request, so DeviceTool is set up before any event leads to its
        // use.
        DeviceTool.initProperties(this);
        //获取设备
        if (!TextUtils.isEmpty(gwID) && !TextUtils.isEmpty(devID)) {
            getEquipmentByDevID(gwID, devID);
        }
    }

    private void getEquipmentByDevID(String gwID, String devID) {
        // The dialog stays up until deviceEvent handles an action 2, 4 or 7 event, each of which
        // calls hideProgressDialog.
        showProgressDialog();
        // The reply comes back asynchronously as DeviceEvent posts, not as a return value.
        NetSDK.sendRefreshDevListMsg(gwID, devID);
    }

    @Override
    public void onBackPressed() {
        // Gives the caller the same RESULT_OK whether the user leaves by the system back key or by
        // the title bar's back button.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                setResult(RESULT_OK);
                finish();
                break;
            //智能插座
            case R.id.iv_smart_socket:
                showProgressDialog();
                // The socket toggles as a whole, so no endpoint is passed; the device type goes
                // along with the command.
                DeviceTool.controlSwitch(gwID, devID, mDeviceInfo.getType());
                break;
            //智能机械手
            case R.id.iv_smart_machine_hand:
                showProgressDialog();
                controlMachineHand();
                break;
            //智能开关
            case R.id.iv_smart_switch1:
                showProgressDialog();
                // Endpoints "14" to "17" belong to switches 1 to 4, the same keys
                // updateLightingSwitch reads from the endpoint map.
                DeviceTool.controlSwitch(gwID, devID, "14", mDeviceInfo.getType());
                break;
            case R.id.iv_smart_switch4:
                showProgressDialog();
                DeviceTool.controlSwitch(gwID, devID, "17", mDeviceInfo.getType());
                break;
            case R.id.iv_smart_switch2:
                showProgressDialog();
                DeviceTool.controlSwitch(gwID, devID, "15", mDeviceInfo.getType());
                break;
            case R.id.iv_smart_switch3:
                showProgressDialog();
                DeviceTool.controlSwitch(gwID, devID, "16", mDeviceInfo.getType());
                break;
            //门锁点击事件
            case R.id.tv_pwd_door:
                // The password view only exists once updatePwdDoor has bound it; controlPwdDoor
                // checks for that.
                controlPwdDoor();
                break;
            //右上角
            case R.id.ll_add:
                showPopupWindow();
                break;
        }
    }

    private void controlPwdDoor() {
        // et_door stays null until the first door-lock update, so a click before then does
        // nothing.
        if (et_door != null) {
            String pwd = et_door.getText().toString().trim();
            // Input that is empty after trimming sends nothing and shows no progress dialog.
            if (!TextUtils.isEmpty(pwd)) {
                showProgressDialog();
                //指令格式："9" + 密码长度 + 密码
                String doorPwd = "9" + pwd.length() + pwd;
                DeviceTool.controlDoor(gwID, devID, doorPwd);
            }
        }
    }

    /**
     * 控制机械手
     */
    private void controlMachineHand() {
        // Reads the current state and sends the opposite request. State "02" (drawn as open) sends
        // "3", and "03" (drawn as closed) sends "2", both with "14" and "25".
        if ("02".equals(mDeviceInfo.getDevEPInfo().getEpData())) {
            NetSDK.sendControlDevMsg(gwID, devID, "14", "25", "3");
        } else if ("03".equals(mDeviceInfo.getDevEPInfo().getEpData())) {
            NetSDK.sendControlDevMsg(gwID, devID, "14", "25", "2");
        } else {
            // In any other state (moving, stopped, or not fully reached) no command is sent and
            // the image stops taking clicks until a later update restores them.
            iv_machine_hand.setClickable(false);
        }
    }

    private void updataDevice(DeviceInfo deviceInfo) {
        //显示右上角添加按钮
        ll_add.setVisibility(View.VISIBLE);
        String name = deviceInfo.getName();
        String type = deviceInfo.getType();
        DeviceEPInfo devEPInfo = deviceInfo.getDevEPInfo();
        Map<String, DeviceEPInfo> deviceEPInfoMap = deviceInfo.getDeviceEPInfoMap();
        // A stored name wins; with an empty name the title falls back to the type's display name
        // from SmartConstants.
        if (!TextUtils.isEmpty(name)) {
            tv_title.setText(name);
        } else {
            tv_title.setText(SmartConstants.getDeviceNameByType(this, type));
        }
        // Type codes pick the view: "61" and "62" draw the multi-gang switch, "16" the socket,
        // "25" the mechanical hand and "70" the door lock. Any other type only gets its title and
        // the menu button.
        switch (type) {
            //连控
            case "61":
            case "62":
                updateLightingSwitch(deviceEPInfoMap);
                break;
            //移动插座
            case "16":
                updateMovingSocket(devEPInfo);
                break;
            //机械手
            case "25":
                updateMachineHand(devEPInfo);
                break;
            //电子密码门锁
            case "70":
                updatePwdDoor(devEPInfo);
                break;
        }
    }

    private void updatePwdDoor(DeviceEPInfo devEPInfo) {
        final String epData = devEPInfo.getEpData();
        // The first call binds and shows the door views quietly. Each later update shows a toast
        // with the text SmartConstants maps the state to.
        if (isFirst) {
            ll_door = (LinearLayout) findViewById(R.id.ll_pwd_door);
            ll_door.setVisibility(View.VISIBLE);
            rl_door = (RelativeLayout) findViewById(R.id.rl_pwd_door);
            iv_door = (ImageView) findViewById(R.id.iv_pwd_door);
            et_door = (EditText) findViewById(R.id.et_pwd_door);
            tv_door = (TextView) findViewById(R.id.tv_pwd_door);
            tv_door.setOnClickListener(this);
            isFirst = false;
        } else {
            showToast(SmartConstants.getPwdDoorData(this, epData));
        }
        // "2" shows the password row with the locked image. "1" hides the row and shows the open
        // image. "144" sends "11" to the lock and leaves the view as it is. Any other state shows
        // the row with the not-open image.
        if ("2".equals(epData)) { //锁关
            rl_door.setVisibility(View.VISIBLE);
            iv_door.setImageResource(R.drawable.lock_locked_img);
        } else if ("1".equals(epData)) { //锁开
            rl_door.setVisibility(View.GONE);
            iv_door.setImageResource(R.drawable.device_door_lock_open_big);
        } else if ("144".equals(epData)) {
            DeviceTool.controlDoor(gwID, devID, "11");
        } else {
            rl_door.setVisibility(View.VISIBLE);
            iv_door.setImageResource(R.drawable.device_door_lock_notopen);
        }
    }

    private void updateMachineHand(DeviceEPInfo devEPInfo) {
        // Binds and reveals the mechanical-hand image only on the first update; later updates just
        // redraw it.
        if (isFirst) {
            //显示其他设备
            rl_container.setVisibility(View.VISIBLE);
            //机械手
            iv_machine_hand = (ImageView) findViewById(R.id.iv_smart_machine_hand);
            iv_machine_hand.setOnClickListener(this);
            iv_machine_hand.setVisibility(View.VISIBLE);
            isFirst = false;
        }
        String epData = devEPInfo.getEpData();
        // Only the settled states "02" and "03" keep the image clickable, because
        // controlMachineHand can only send a command from one of them.
        if ("02".equals(epData)) {  //打开
            iv_machine_hand.setImageResource(R.drawable.device_mechanicalarm_big_open);
            iv_machine_hand.setClickable(true);
        } else if ("03".equals(epData)) {  //关闭
            iv_machine_hand.setImageResource(R.drawable.device_mechanicalarm_big_close);
            iv_machine_hand.setClickable(true);
        } else {
            // Partial or stopped states block clicks and show a toast on every update, including
            // the first one.
            iv_machine_hand.setClickable(false);
            if ("04".equals(epData)) {  //打开未到位
                showToast(R.string.toast_machine_not_reach_open);
                iv_machine_hand.setImageResource(R.drawable.device_mechanicalarm_big_nopen);
            } else if ("05".equals(epData)) {  //关闭未到位
                showToast(R.string.toast_machine_not_reach_close);
                iv_machine_hand.setImageResource(R.drawable.device_mechanicalarm_big_nclose);
            } else {  //暂停
                showToast(R.string.toast_machine_stop);
                iv_machine_hand.setImageResource(R.drawable.device_mechanicalarm_big_nclose);
            }
        }
    }

    private void updateLightingSwitch(Map<String, DeviceEPInfo> deviceEPInfoMap) {
        // deviceEvent calls hideProgressDialog right after updataDevice returns, so this dialog
        // only covers the redraw.
        showProgressDialog();
        // Only tv_switch1 is bound among the labels, because only the single-switch layout changes
        // a label.
        if (isFirst) {
            //智能开关
            ll_switch1 = (LinearLayout) findViewById(R.id.ll_smart_swtich1);
            ll_switch2 = (LinearLayout) findViewById(R.id.ll_smart_swtich2);
            rl_switch3 = (RelativeLayout) findViewById(R.id.rl_smart_switch3);
            rl_switch4 = (RelativeLayout) findViewById(R.id.rl_smart_switch4);
            iv_switch1 = (ImageView) findViewById(R.id.iv_smart_switch1);
            iv_switch1.setOnClickListener(this);
            iv_switch2 = (ImageView) findViewById(R.id.iv_smart_switch2);
            iv_switch2.setOnClickListener(this);
            iv_switch3 = (ImageView) findViewById(R.id.iv_smart_switch3);
            iv_switch3.setOnClickListener(this);
            iv_switch4 = (ImageView) findViewById(R.id.iv_smart_switch4);
            iv_switch4.setOnClickListener(this);
            tv_switch1 = (TextView) findViewById(R.id.tv_smart_switch1);
            isFirst = false;
        }
        //根据设备不同，显示不同的开关数量
        if (deviceEPInfoMap.size() == 1) {
            ll_switch1.setVisibility(View.VISIBLE);
            tv_switch1.setVisibility(View.GONE);
            // The single-switch case reads the device's primary endpoint rather than the map, and
            // hides the first switch's label.
            iv_switch1.setImageResource(DeviceTool.getSwitchStatus(mDeviceInfo.getDevEPInfo().getEpData()) ?
                    R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);

        }
        //双开
        else if (deviceEPInfoMap.size() == 2) {
            ll_switch1.setVisibility(View.VISIBLE);
            ll_switch2.setVisibility(View.VISIBLE);
            //开关1
            DeviceEPInfo deviceEPInfo14 = deviceEPInfoMap.get("14");
            iv_switch1.setImageResource(DeviceTool.getSwitchStatus(deviceEPInfo14.getEpData()) ?
                    R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
            //开关2
            DeviceEPInfo deviceEPInfo15 = deviceEPInfoMap.get("15");
            iv_switch2.setImageResource(DeviceTool.getSwitchStatus(deviceEPInfo15.getEpData()) ?
                    R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
        }
        //三开
        else if (deviceEPInfoMap.size() == 3) {
            ll_switch1.setVisibility(View.VISIBLE);
            ll_switch2.setVisibility(View.VISIBLE);
            rl_switch3.setVisibility(View.VISIBLE);
            //开关1
            DeviceEPInfo deviceEPInfo14 = deviceEPInfoMap.get("14");
            iv_switch1.setImageResource(DeviceTool.getSwitchStatus(deviceEPInfo14.getEpData()) ?
                    R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
            //开关2
            DeviceEPInfo deviceEPInfo15 = deviceEPInfoMap.get("15");
            iv_switch2.setImageResource(DeviceTool.getSwitchStatus(deviceEPInfo15.getEpData()) ?
                    R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
            //开关3
            DeviceEPInfo deviceEPInfo16 = deviceEPInfoMap.get("16");
            iv_switch3.setImageResource(DeviceTool.getSwitchStatus(deviceEPInfo16.getEpData()) ?
                    R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
        }
        //四开
        else {
            ll_switch1.setVisibility(View.VISIBLE);
            ll_switch2.setVisibility(View.VISIBLE);
            rl_switch3.setVisibility(View.VISIBLE);
            rl_switch4.setVisibility(View.VISIBLE);
            //开关1
            DeviceEPInfo deviceEPInfo14 = deviceEPInfoMap.get("14");
            iv_switch1.setImageResource(DeviceTool.getSwitchStatus(deviceEPInfo14.getEpData()) ?
                    R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
            //开关2
            DeviceEPInfo deviceEPInfo15 = deviceEPInfoMap.get("15");
            iv_switch2.setImageResource(DeviceTool.getSwitchStatus(deviceEPInfo15.getEpData()) ?
                    R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
            //开关3
            DeviceEPInfo deviceEPInfo16 = deviceEPInfoMap.get("16");
            iv_switch3.setImageResource(DeviceTool.getSwitchStatus(deviceEPInfo16.getEpData()) ?
                    R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
            //开关4
            DeviceEPInfo deviceEPInfo17 = deviceEPInfoMap.get("17");
            iv_switch4.setImageResource(DeviceTool.getSwitchStatus(deviceEPInfo17.getEpData()) ?
                    R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
        }
    }

    /**
     * 更新移动插座
     *
     * @param devEPInfo 插座端点信息
     */
    private void updateMovingSocket(DeviceEPInfo devEPInfo) {
        // Binds and reveals the socket image only on the first update; later updates just swap the
        // image.
        if (isFirst) {
            //显示其他设备
            rl_container.setVisibility(View.VISIBLE);
            //智能插座
            iv_socket = (ImageView) findViewById(R.id.iv_smart_socket);
            iv_socket.setOnClickListener(this);
            iv_socket.setVisibility(View.VISIBLE);
            isFirst = false;
        }
        // An on state from DeviceTool.getSwitchStatus picks the open image, and any other state
        // picks the closed one.
        iv_socket.setImageResource(DeviceTool.getSwitchStatus(devEPInfo.getEpData()) ?
                R.drawable.device_dock_open_big : R.drawable.device_dock_close_big);
    }

    /**
     * Same naming rule as updataDevice, used alone when only the name changed (action 7).
     */
    private void updataTitle(String name, String type) {
        if (!TextUtils.isEmpty(name)) {
            tv_title.setText(name);
        } else {
            tv_title.setText(SmartConstants.getDeviceNameByType(this, type));
        }
    }

    /**
     * Runs on the main thread, so the view updates here are allowed. Event codes: 2 is a full
     * device report, 3 is the device going offline, 4 is new endpoint data, 7 is changed device
     * info and 8 asks this screen to close.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent event) {
        DeviceInfo deviceInfo = event.deviceInfo;
        switch (event.action) {
            case 2:
                // Only a report for this device replaces mDeviceInfo, but the progress dialog is
                // hidden whatever device the report is for.
                if (devID.equals(deviceInfo.getDevID())) {
                    mDeviceInfo = deviceInfo;
                    Log.d(TAG, "DeviceUp: DeviceInfo gwID:" + mDeviceInfo.getGwID()
                            + ", devID:" + mDeviceInfo.getDevID()
                            + ", type:" + mDeviceInfo.getType()
                            + ", category:" + mDeviceInfo.getCategory()
                            + ", name:" + mDeviceInfo.getName()
                            + ", roomID:" + mDeviceInfo.getRoomID()
                            + ", idOnline:" + mDeviceInfo.getIsOnline()
                            + ", epData:" + mDeviceInfo.getEpData()
                            + ", interval:" + mDeviceInfo.getInterval()
                            + ", isFirst:" + isFirst);
                    updataDevice(mDeviceInfo);
                }
                //结束刷新
                hideProgressDialog();
                Log.d(TAG, "deviceEvent: device_up");
                break;
            case 3:
                //设备离线
                if (devID.equals(deviceInfo.getDevID())) {
                    // When this device goes offline the screen closes, after a toast saying so.
                    showToast(R.string.device_off_line);
                    finish();
                }
                Log.d(TAG, "deviceEvent: device_down");
                break;
            case 4:
                //重刷设备
                // Data that comes before this device's own data is left to the refresh under way.
                if (devID.equals(deviceInfo.getDevID()) && mDeviceInfo != null) {
                    // The reported endpoint becomes the primary one. For multi-endpoint types it
                    // also overwrites the same key in the map. Example: on a two-gang switch, a
                    // report for endpoint "15" replaces map entry "15", the size stays 2, and both
                    // switch images are redrawn.
                    mDeviceInfo.setDevEPInfo(deviceInfo.getDevEPInfo());
                    if (DeviceTool.isMutiDeviceByType(deviceInfo.getType())) {
                        Map<String, DeviceEPInfo> deviceEPInfoMap = mDeviceInfo.getDeviceEPInfoMap();
                        deviceEPInfoMap.put(deviceInfo.getDevEPInfo().getEp(), deviceInfo.getDevEPInfo());
                    }
                    updataDevice(mDeviceInfo);
                }
                //结束刷新
                hideProgressDialog();
                if (mDeviceInfo != null) Log.d(TAG, "deviceEvent: device_data" + mDeviceInfo.getName()
                        + ", " + mDeviceInfo.getCategory()
                        + ", " + mDeviceInfo.getDevID()
                        + ", " + mDeviceInfo.getEpData()
                        + ", " + mDeviceInfo.getIsOnline()
                        + ", " + mDeviceInfo.getRoomID()
                        + ", " + mDeviceInfo.getType()
                        + ", " + mDeviceInfo.getInterval());
                break;
            case 7:
                // Only this device's name and title change here, once its data is stored; the
                // endpoint data is left as it was.
                if (devID.equals(deviceInfo.getDevID()) && mDeviceInfo != null) {
                    mDeviceInfo.setName(deviceInfo.getName());
                    //设置标题
                    updataTitle(mDeviceInfo.getName(), mDeviceInfo.getType());
                }
                //结束刷新
                hideProgressDialog();
                // This event's endpoint data feeds only the log below; it is not stored.
                DeviceEPInfo devEPInfo = event.deviceInfo.getDevEPInfo();
                if (mDeviceInfo != null) Log.d(TAG, "handleMessage: set_device_info: "
                        + ", category: " + mDeviceInfo.getCategory()
                        + ", name:" + mDeviceInfo.getName()
                        + ", gwID: " + mDeviceInfo.getGwID()
                        + ", type: " + mDeviceInfo.getType()
                        + ", devID: " + mDeviceInfo.getDevID()
                        + ", epType:" + devEPInfo.getEpType()
                        + ", epStatus: " + devEPInfo.getEpStatus()
                        + ", ep:" + devEPInfo.getEp()
                        + ", epData:" + devEPInfo.getEpData());
                break;
            case 8:
                //finish当前
                if (devID.equals(deviceInfo.getDevID())) {
                    // Posts action 11 before finishing, so subscribers elsewhere are told this
                    // screen is closing for this device.
                    EventBus.getDefault().post(new DeviceEvent(11));
                    finish();
                }
                break;
        }
    }

    /**
     * Toggles this device in the stored list using the flag showPopupWindow worked out. Null
     * starts a new list [gwID, devID], replacing a list stored for another gateway. True removes
     * devID, and false appends it. The flag is not updated here: the popup closes after every
     * click and recomputes it from storage when it next opens.
     */
    private void commonDevice() {
        gson = new Gson();
        if (isCommonDevice == null) {
            commonList.clear();
            commonList.add(0, gwID);
            commonList.add(devID);
        } else {
            if (isCommonDevice) {
                commonList.remove(devID);
            } else {
                commonList.add(devID);
            }
        }
        //存储到sp
        SPUtils.get().putString("common_device", gson.toJson(commonList));
    }

    /**
     * Builds a SmartDialog whose confirm action depends on type. Type 3 deletes the device and
     * adds a help link. Type 4 makes the device blink again. Any other type only closes on
     * confirm.
     */
    private void showSmartDialog(String title, String message, String yes, String no, final int type) {
        mSmartDialog = new SmartDialog(this);
        mSmartDialog.setTitle(title);
        mSmartDialog.setMessage(message);
        if (type == 3) {
            mSmartDialog.setShowHelp(true);
            mSmartDialog.setHelpClickListener(new SmartDialog.OnHelpClickListener() {
                @Override
                public void onHelpClick() {
                    startActivity(SmartHelpActivity.class);
                    mSmartDialog.dismiss();
                }
            });
        }
        mSmartDialog.setConfirmClickListener(yes, new SmartDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                if (type == 3) {
                    // Confirming only sends the delete request; this screen closes later, on an
                    // action 3 or 8 event for this device.
                    deleteDevice();
                } else if (type == 4) {
                    findDevice();
                }
                mSmartDialog.dismiss();
            }
        });
        mSmartDialog.setCancelClickListener(no, new SmartDialog.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                mSmartDialog.dismiss();
            }
        });
        mSmartDialog.show();
    }

    /**
     * Looks up a string resource so SmartDialog can take plain text.
     */
    private String int2String(int id) {
        return getResources().getString(id);
    }

    /**
     * Shows the current name (or the type's name); confirm sends the typed name and closes.
     */
    private void renameDeviceDialog() {
        final SmartRenameDialog renameDialog = new SmartRenameDialog(this);
        String name = mDeviceInfo.getName();
        // A missing name falls back to the type's display name. If that is also empty, the dialog
        // keeps its own default title and text.
        if (TextUtils.isEmpty(mDeviceInfo.getName())) {
            name = SmartConstants.getDeviceNameByType(this, mDeviceInfo.getType());
        }
        if (!TextUtils.isEmpty(name)) {
            renameDialog.setTitle(name);
            renameDialog.setEtname(name);
        }
        renameDialog.setConfirmClickListener(new SmartRenameDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(String rename) {
                renameDevice(rename);
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
    }

    /**
     * AlertDialog version of the delete/find prompt. Event 3 deletes, and any other value makes
     * the device blink; the negative button only closes the dialog.
     */
    private void showDeviceDialog(int title, int message, int positive, int negative, final int event) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positive, new WarnUtils.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (event == 3) {
                    deleteDevice();
                } else {
                    findDevice();
                }
            }
        });
        builder.setNegativeButton(negative, new WarnUtils.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Sends the new name with the primary endpoint. The title changes only when an action 7 event
     * for this device arrives.
     */
    private void renameDevice(String name) {
        NetSDK.sendSetDevMsg(gwID, "2", devID, null, name,
                null, null, mDeviceInfo.getDevEPInfo().getEp(),
                null, null, null, null, null);
    }

    private void findDevice() {
        // Asks the gateway to make the device blink so the user can find it.
        NetSDK.sendMakeDevBlinkMsg(gwID, devID, "10");
    }

    /**
     * Same message as renameDevice but with "3" instead of "2" and no name.
     */
    private void deleteDevice() {
        NetSDK.sendSetDevMsg(gwID, "3", devID, null, null,
                null, null, mDeviceInfo.getDevEPInfo().getEp(),
                null, null, null, null, null);
    }

    private void showPopupWindow() {
        // 利用layoutInflater获得View
        View popupView = getLayoutInflater().inflate(R.layout.popwindow_smart_equipment_info, null);
        // Passing true makes the popup focusable, so it takes the touch and back-key events while
        // shown.
        mPopupWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        LinearLayout ll_smart_common = (LinearLayout) popupView.findViewById(R.id.ll_smart_common);
        // All six rows share mPopOnClickListener, which dismisses the popup after handling any of
        // them.
        ll_smart_common.setOnClickListener(mPopOnClickListener);
        LinearLayout ll_smart_nopartition = (LinearLayout) popupView.findViewById(R.id.ll_smart_nopartition);
        ll_smart_nopartition.setOnClickListener(mPopOnClickListener);
        LinearLayout ll_smart_rename = (LinearLayout) popupView.findViewById(R.id.ll_smart_rename);
        ll_smart_rename.setOnClickListener(mPopOnClickListener);
        LinearLayout ll_smart_delete = (LinearLayout) popupView.findViewById(R.id.ll_smart_delete);
        ll_smart_delete.setOnClickListener(mPopOnClickListener);
        LinearLayout ll_smart_find = (LinearLayout) popupView.findViewById(R.id.ll_smart_find);
        ll_smart_find.setOnClickListener(mPopOnClickListener);
        LinearLayout ll_smart_refresh = (LinearLayout) popupView.findViewById(R.id.ll_smart_refresh);
        ll_smart_refresh.setOnClickListener(mPopOnClickListener);
        //常用设置
        ImageView iv_common = (ImageView) popupView.findViewById(R.id.iv_smart_commmon);
        // The stored list is parsed here and becomes commonList, so commonDevice edits what is
        // currently saved rather than a stale copy.
        String commonDevice = SPUtils.get().getString("common_device");
        if (TextUtils.isEmpty(commonDevice)) {
            isCommonDevice = null;
        } else {
            commonList = gson.fromJson(commonDevice, new TypeToken<List<String>>() {
            }.getType());
            if (commonList != null && commonList.size() > 0) {
                String savegwID = commonList.get(0);
                // A list saved for another gateway counts as not set; toggling from this screen
                // would then replace it.
                if (gwID.equals(savegwID)) {
                    // Starts at 1 to skip the gateway ID. A list holding only the gateway ID runs
                    // no iteration and leaves false.
                    isCommonDevice = false;
                    for (int i = 1; i < commonList.size(); i++) {
                        if (devID.equals(commonList.get(i))) {
                            isCommonDevice = true;
                            break;
                        } else {
                            isCommonDevice = false;
                        }
                    }
                } else {
                    isCommonDevice = null;
                }
            }
        }
        // Only a confirmed true shows the selected icon; both null and false show the normal one.
        if (isCommonDevice != null && isCommonDevice) {
            iv_common.setImageResource(R.drawable.device_icon_common_selected);
        } else {
            iv_common.setImageResource(R.drawable.device_icon_common_normal);
        }

        /* 设置背景显示 */
        WindowManager.LayoutParams window = getWindow().getAttributes();
        // Dims this activity's window to half opacity while the popup is open; the dismiss
        // listener sets it back to 1.
        window.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(window);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        // An empty background drawable is set so touches outside the popup can close it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        // Anchored under the menu button, which is the only view that opens this popup.
        mPopupWindow.showAsDropDown(ll_add);
        mPopupWindow.update();

        /* 退出时，关闭背景显示 */
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity however the popup was closed, whether by a row click, an
                // outside touch or the back key.
                WindowManager.LayoutParams window = getWindow().getAttributes();
                window.alpha = 1f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(window);
            }
        });
    }

    //右上角点击事件
    private View.OnClickListener mPopOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each row handles its action, and then the shared line below closes the popup. The
            // "no partition" row only logs.
            switch (v.getId()) {
                case R.id.ll_smart_common:
                    Log.d(TAG, "onClick: 0");
                    commonDevice();
                    break;
                case R.id.ll_smart_nopartition:
                    Log.d(TAG, "onClick: 1");
                    break;
                case R.id.ll_smart_rename:
                    Log.d(TAG, "onClick: 2");
                    renameDeviceDialog();
                    break;
                case R.id.ll_smart_delete:
                    Log.d(TAG, "onClick: 3");
                    showSmartDialog(int2String(R.string.delete), int2String(R.string.delete_device_hint),
                            int2String(R.string.confirm), int2String(R.string.cancel), 3);
                    break;
                case R.id.ll_smart_find:
                    Log.d(TAG, "onClick: 4");
                    // Blinks right away. The dialog that follows offers to blink again ("lighting
                    // again") or to stop ("already find").
                    findDevice();
                    showSmartDialog(int2String(R.string.find_equipment), int2String(R.string.find_device),
                            int2String(R.string.lighting_again), int2String(R.string.already_find), 4);
                    break;
                case R.id.ll_smart_refresh:
                    Log.d(TAG, "onClick: 5");
                    //刷新设备
                    if (!TextUtils.isEmpty(gwID)) {
                        getEquipmentByDevID(gwID, devID);
                    }
                    break;
            }
            // Closing here also fires the dismiss listener, which brings back the full window
            // opacity.
            mPopupWindow.dismiss();
        }
    };
}
