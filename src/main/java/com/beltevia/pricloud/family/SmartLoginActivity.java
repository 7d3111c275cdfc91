/*
 * Collects a gateway ID and password, typed by the user, taken from a scanned code or prefilled
 * from the last successful login, and connects to that gateway through NetSDK. The password is
 * sent as a 32-character MD5 digest, and a value of any other length is hashed first. The connect
 * runs on a background task, and its results return as DeviceEvents on the main thread. On success
 * the ID and digest are saved, a DeviceEvent with action 9 carrying them is posted, and the screen
 * closes. An attempt-connect event starts a new login.
 */
package com.beltevia.pricloud.family;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.RegisterInfo;
import cc.wulian.ihome.wan.util.MD5Util;
import cc.wulian.ihome.wan.util.TaskExecutor;

import com.beltevia.pricloud.R;
import com.beltevia.pricloud.activity.EventBaseActivity;
import com.beltevia.pricloud.family.callback.CallBackDevice;
import com.beltevia.pricloud.family.event.DeviceEvent;
import com.beltevia.pricloud.family.util.SmartUtils;
import com.alibaba.fastjson.JSONObject;
import com.zty.utils.SPUtils;
import com.zxing.CaptureActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartLoginActivity extends EventBaseActivity {
    private RegisterInfo registerInfo;
    private EditText et_smart_id;
    private EditText et_smart_pwd;
    /**
     * Upper bound for the wait interval, in milliseconds: 60000.
     */
    public static final int MAX_SHOULD_WAIT_MILLIS_FROM_LAST = 1000 * 60;

    /**
     * Starting wait interval, in milliseconds: 10000.
     */
    public static final int DEFAULT_SHOULD_WAIT_MILLIS_FROM_LAST = 1000 * 10;


    private String id;
    private String pwd;
    private CallBackDevice mCallBack;
    /**
     * Time of the last connect call; set on the background thread after each connect returns, and
     * 0 until then.
     */
    private long lastSignTime = 0;
    /**
     * Current wait interval, raised by 10% on each exception event.
     */
    private long SHOULD_WAIT_MILLIS_FROM_LAST = DEFAULT_SHOULD_WAIT_MILLIS_FROM_LAST;
    /**
     * False unless the starting bundle sets "isFromFamily".
     */
    private boolean isFromFamily = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_gateway_login;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            isFromFamily = bundle.getBoolean("isFromFamily");
        }
    }

    @Override
    protected void initView() {
        initTitle();

        et_smart_id = (EditText) findViewById(R.id.et_smart_id);
        et_smart_pwd = (EditText) findViewById(R.id.et_smart_pwd);

        ImageView iv_smart_scan = (ImageView) findViewById(R.id.iv_smart_scan);
        iv_smart_scan.setOnClickListener(this);

        Button btn_smart_login = (Button) findViewById(R.id.btn_smart_login);
        btn_smart_login.setOnClickListener(this);

        Button btn_smart_search = (Button) findViewById(R.id.btn_smart_search);
        btn_smart_search.setOnClickListener(this);
    }

    private void initTitle() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");
        tv_title.setTypeface(tf);

        tv_title.setText(R.string.add_equipment);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The saved password is the digest stored on the last successful login. Its length is 32,
        // so getLoingData sends it on without hashing it again.
        id = SPUtils.get().getString("gateway_id");
        pwd = SPUtils.get().getString("gateway_pwd");
        Log.d(TAG, "initData: " + id);
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(pwd)) {
            et_smart_id.setText(id);
            et_smart_pwd.setText(pwd);
        }
        // Each run of initData passes NetSDK a new CallBackDevice.
        NetSDK.init(new CallBackDevice());
    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_smart_scan:
                scanEquipmentCode();
                break;
            case R.id.btn_smart_login:
                getLoingData();
                break;
            case R.id.btn_smart_search:
                searchGateway();
                break;
        }
    }

    private void searchGateway() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // search is a blocking network call, so it runs on the executor; its results are
                // only logged.
                List<JSONObject> gatewayList = NetSDK.search();
                Log.d(TAG, "run1: " + gatewayList);
                if (gatewayList != null && gatewayList.size() > 0) {
                    Log.d(TAG, "run: " + gatewayList.get(0).getString("gwID"));
                }
            }
        });
    }

    private void scanEquipmentCode() {
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(CaptureActivity.class, null, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("result");
                Log.d(TAG, "onActivityResult: " + result);
                if (!TextUtils.isEmpty(result)) {
                    // The scanned text becomes the ID, and the password field is cleared for the
                    // user to type.
                    et_smart_id.setText(result);
                    et_smart_pwd.setText("");
                }
            }
        }
    }

    private void getLoingData() {
        // The ID is trimmed and upper-cased, so " ab12 " becomes "AB12".
        id = et_smart_id.getText().toString().trim().toUpperCase();
        pwd = et_smart_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(pwd)) {
            showToast("设备账号和密码不能为空");
        } else {
            // Exactly 32 characters is taken as an existing digest. A typed "123456" is hashed,
            // while a restored 32-character value is sent as it is.
            if (pwd.length() != 32) {
                pwd = MD5Util.encrypt(pwd);
            }
            loginGateway();
        }
    }

    /**
     * 登录网关
     */
    private void loginGateway() {
        long curTime = System.currentTimeMillis();
        // This check only writes a log line; the connect below runs either way.
        if ((curTime - lastSignTime) < (SHOULD_WAIT_MILLIS_FROM_LAST)) {
            Log.i(TAG, "Should not connect gateway too frequently.");
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                NetSDK.disconnectAll();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog();
                    }
                });
                // The outcome comes back as a DeviceEvent; the dialog shown above is hidden in the
                // result cases.
                NetSDK.connect(id, pwd, SmartUtils.getRegisterInfo(SmartLoginActivity.this, registerInfo));
                lastSignTime = System.currentTimeMillis();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent deviceEvent) {
        switch (deviceEvent.action) {
            case 1://网关登陆成功
                hideProgressDialog();
                Log.d(TAG, "handleMessage: 网关登陆成功");
                // The ID and digest are saved so the next visit can prefill the fields.
                SPUtils.get().putString("gateway_id", id);
                SPUtils.get().putString("gateway_pwd", pwd);

                // Hands the gateway to the list screen, whose action 9 case adds it to the saved
                // map.
                EventBus.getDefault().post(new DeviceEvent(9, id, pwd));
                finish();
                break;
            case 10://网关注册或登陆协议栈失败
                hideProgressDialog();
                Log.d(TAG, "handleMessage: LOGIN_FAILED");
                showToast(R.string.toast_gateway_login_error);
                break;
            case 5://连接网关异常
                Log.d(TAG, "handleMessage: EXECEPTION");
                /* Grow the wait interval after an exception, up to the maximum */
                if (SHOULD_WAIT_MILLIS_FROM_LAST < MAX_SHOULD_WAIT_MILLIS_FROM_LAST) {
                    // The interval grows by a factor of 1.1 with truncation, 10000 to 11000 to
                    // 12100 and so on. After 19 exceptions it reaches 61143, just past the
                    // maximum, and growth stops.
                    SHOULD_WAIT_MILLIS_FROM_LAST = (long) (1.1 * SHOULD_WAIT_MILLIS_FROM_LAST);
                }
                showToast(R.string.toast_gateway_login_exception);
                break;
            case 6://尝试连接
                Log.d(TAG, "handleMessage: ATTEMP_CONNECT");
                // Each attempt event calls loginGateway again, which drops all sessions and
                // connects anew.
                loginGateway();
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
