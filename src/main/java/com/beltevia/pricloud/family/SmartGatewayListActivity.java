/*
 * Shows the gateways saved on this device and lets the user connect to one, add another or delete
 * one. Saved gateways are kept in SPUtils under "gateway_map" as a JSON map from gateway ID to
 * password. initData loads that map into gatewayMap and copies its keys into gatewayList, which
 * feeds the adapter. A tap looks up the password and connects through NetSDK on a background task,
 * and deviceEvent reacts to the outcome on the main thread. Each add or delete updates the map,
 * rewrites the stored JSON, edits the list and notifies the adapter, so all three stay in step.
 */
package com.beltevia.pricloud.family;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.RegisterInfo;
import cc.wulian.ihome.wan.util.TaskExecutor;

import com.beltevia.pricloud.R;
import com.beltevia.pricloud.activity.EventBaseActivity;
import com.beltevia.pricloud.family.adapter.SmartGatewayListAdapter;
import com.beltevia.pricloud.family.event.DeviceEvent;
import com.beltevia.pricloud.family.util.SmartUtils;
import com.beltevia.pricloud.ui.CommonDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zty.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartGatewayListActivity extends EventBaseActivity {

    /**
     * Gateway IDs shown as rows; the click handlers index it by row position, and every change to
     * it is followed by notifyDataSetChanged.
     */
    private List<String> gatewayList;
    private RegisterInfo registerInfo;
    private ListView lv;
    private SmartGatewayListAdapter adapter;
    /**
     * In-memory copy of the stored ID-to-password map; its keys are what gatewayList holds.
     */
    private Map<String, String> gatewayMap;
    private Gson gson;
    /**
     * Set by loginGateway to the ID of the gateway last tapped.
     */
    private String gwID;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_gateway_list;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);

    }

    @Override
    protected void initView() {
        initTitle();
        TextView tv_empty = (TextView) findViewById(R.id.tv_smart_empty);
        lv = (ListView) findViewById(R.id.lv_smart_gateway);
        // With no rows, the list shows tv_smart_empty in place of itself.
        lv.setEmptyView(tv_empty);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position picks the ID, and the map supplies its password; a missing or
                // empty password means no login is attempted.
                String gwID = gatewayList.get(position);
                String pwd = gatewayMap.get(gwID);
                if (!TextUtils.isEmpty(gwID) && !TextUtils.isEmpty(pwd)) {
                    loginGateway(gwID, pwd);
                }
            }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no ordinary click is delivered after
                // it.
                showDeleteDialog(gatewayList.get(position));
                return true;
            }
        });
    }

    private void showDeleteDialog(final String gwID) {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle("删除网关");
        dialog.setMessage("你确定要删除当前网关吗");
        dialog.setConfirmClickListener(null, new CommonDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                // The gateway is removed before the dialog closes; cancelling leaves the saved map
                // untouched.
                removeGateway(gwID);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initTitle() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");
        tv_title.setTypeface(tf);

        tv_title.setText(R.string.gateway_list);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        LinearLayout ll_add = (LinearLayout) findViewById(R.id.ll_add);
        ll_add.setVisibility(View.VISIBLE);
        ll_add.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        gatewayList = new ArrayList<>();
        gatewayMap = new HashMap<>();
        gson = new Gson();
        adapter = new SmartGatewayListAdapter(gatewayList);
        lv.setAdapter(adapter);

        // getGatewayMap parses the stored JSON on every call, here up to three times, and returns
        // null when nothing is stored. Rows follow the parsed map's key order.
        if (getGatewayMap() != null && getGatewayMap().size() > 0) {
            gatewayMap = getGatewayMap();
            for (String s : gatewayMap.keySet()) {
                gatewayList.add(s);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onXmlClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        } else if (v.getId() == R.id.ll_add) {
            // A successful login on that screen posts a DeviceEvent with action 9, which is
            // handled below and adds the gateway to this list.
            startActivity(SmartLoginActivity.class);
        }
    }

    private void loginGateway(final String gwID, final String pwd) {
        this.gwID = gwID;
        // A gateway that is already connecting or connected opens its device screen at once, with
        // no new login.
        if (NetSDK.isConnecting(gwID) || NetSDK.isConnected(gwID)) {
            Bundle bundle = new Bundle();
            bundle.putString("gateway_id", gwID);
            startActivity(SmartDeviceActivity.class, bundle);
        }

        // NetSDK calls run on TaskExecutor, off the main thread. The state is checked again here
        // so that a gateway already in use is not reconnected.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!NetSDK.isConnecting(gwID) && !NetSDK.isConnected(gwID)) {
                    // Existing gateway sessions are dropped before the chosen gateway is
                    // connected.
                    NetSDK.disconnectAll();
                    // The dialog has to be shown from the UI thread. The result cases in
                    // deviceEvent hide it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog();
                        }
                    });
                    // connect does not return the outcome; it arrives later as a DeviceEvent.
                    NetSDK.connect(gwID, pwd, SmartUtils.getRegisterInfo(SmartGatewayListActivity.this, registerInfo));
                }
            }
        });
    }


    /**
     * Changes only the in-memory map; it neither saves it nor touches gatewayList.
     */
    private void addGatewayMap(String id, String pwd) {
        if (gatewayMap != null) {
            gatewayMap.put(id, pwd);
        }
    }

    /**
     * Updates the map, saves it, then updates the list. This is skipped entirely while gatewayMap
     * is null.
     */
    private void removeGateway(String gwID) {
        if (gatewayMap != null) {
            gatewayMap.remove(gwID);
            saveGatewayMap(gatewayMap);
            gatewayList.remove(gwID);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Overwrites the whole stored value with the JSON of the full map passed in.
     */
    private void saveGatewayMap(Map<String, String> gatewayMap) {
        SPUtils.get().putString("gateway_map", gson.toJson(gatewayMap));
    }

    /**
     * Returns null when the key is missing or its value is empty.
     */
    private Map<String, String> getGatewayMap() {
        String string = SPUtils.get().getString("gateway_map");
        return !TextUtils.isEmpty(string) ? gson.fromJson(string, new TypeToken<Map<String, String>>() {
        }.getType()) : null;
    }

    /**
     * Ignores an empty ID or password. The contains check keeps an ID from appearing twice in the
     * list, while put replaces the password of an ID that is already saved.
     */
    private void refreshGatewayList(String id, String pwd) {
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(pwd)) {
            if (!gatewayList.contains(id)) {
                gatewayList.add(id);
            }
            if (gatewayMap == null) {
                gatewayMap = new HashMap<>();
            }
            gatewayMap.put(id, pwd);
            saveGatewayMap(gatewayMap);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Delivered on the main thread, so dialogs, toasts and startActivity are called directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent deviceEvent) {
        switch (deviceEvent.action) {
            case 9://网关注册并登陆协议栈成功

                hideProgressDialog();
                Log.d(TAG, "handleMessage: LOGIN_SUCCESS, gwID: " + deviceEvent.gwID);
                // SmartLoginActivity posts action 9 with the ID and password digest after its own
                // login succeeds; the entry is added or updated and saved.
                refreshGatewayList(deviceEvent.gwID, deviceEvent.pwd);
                break;
            case 10://网关注册或登陆协议栈失败
                hideProgressDialog();
                Log.d(TAG, "handleMessage: LOGIN_FAILED");
                showToast("账号或密码错误");
                break;
            // The exception and attempt cases are only logged on this screen.
            case 5://连接网关异常
                Log.d(TAG, "handleMessage: EXECEPTION");
                break;
            case 6://尝试连接
                Log.d(TAG, "handleMessage: ATTEMP_CONNECT");
                break;
            case 1://网关登陆成功
                Log.d(TAG, "handleMessage: 网关登陆成功");
                hideProgressDialog();
                Bundle bundle = new Bundle();
                // Opens the gateway that logged in, whether from this list or from SmartLoginActivity.
                bundle.putString("gateway_id", deviceEvent.gwID);
                startActivity(SmartDeviceActivity.class, bundle);
                break;
            case 0://网关注册失败
                Log.d(TAG, "deviceEvent: CONNECT_FAILED");
                hideProgressDialog();
                showToast("网关登陆失败，请检查网关账号和密码重新连接");
                break;
            default:
                break;
        }
    }

}
