/*
 * Serves as the access-control hub screen: it reads the session token and private host once in
 * initData, and onXMLClickListener routes taps by view ID. Those taps can go back, open door
 * monitoring (only when both session values are non-empty), open call records, install a launcher
 * shortcut to OneKeyActivity, or start the dynamic password flow. That flow chains two AsyncTasks.
 * GetMyCommunityTask finds the current community's eqSerial, and only for 0 or 3 does it start
 * GetDynamicPwdTask, which opens DynamicPwdActivity with the password under "pwd". Each task shows
 * the progress dialog before its request and hides it after.
 */
package com.beltevia.pricloud.family;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.beltevia.pricloud.R;
import com.beltevia.pricloud.activity.AccessDoorActivity;
import com.beltevia.pricloud.activity.Base2Activity;
import com.beltevia.pricloud.activity.CallRecordActivity;
import com.beltevia.pricloud.activity.DynamicPwdActivity;
import com.beltevia.pricloud.main.OneKeyActivity;
import com.brirolor.http.ResultList;
import com.brirolor.mobileapi.base.CustomerCloudApi;
import com.brirolor.mobileapi.entity.GenerationVisitPwd;
import com.brirolor.mobileapi.entity.MyCommunity;
import com.zty.utils.SessionCache;

public class AccessControlMainActivity extends Base2Activity {

    private TextView tvCommunity;//社区名称

    /**
     * Session values captured when initData runs; the click handler and both tasks use these
     * copies rather than reading the session again.
     */
    private String token;
    private String privateHost;//登陆之后获取到的

    @Override
    protected int getLayoutId() {
        return R.layout.activity_access_control_main;
    }

    @Override
    protected void initView() {
        tvCommunity = ((TextView) findViewById(R.id.tvCommunity));
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");
        tvCommunity.setTypeface(tf);

    }

    @Override
    protected void initData() {
        token = SessionCache.get().getToken();
        privateHost = SessionCache.get().getPrivateHost();
    }

    @Override
    protected void onXmlClick(View v) {

    }

    /**
     * 创建快捷方式
     */
    private void createShortCut() {
        // 创建快捷方式的Intent
        Intent addIntent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");

        // 获取快捷键的图标
        Parcelable icon = Intent.ShortcutIconResource.fromContext(this,
                R.drawable.ic_main_open1);
        // 拿到第二个Intent(开启一条新的activity的Intent)
        Intent myIntent = new Intent(this, OneKeyActivity.class);
        // 为快捷方式的启动的Intent设置名称
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "一键开门");
        // 设置快捷键的图标
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        // 设置快捷键的点击事件操作
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
        // 发送广播,创建快捷方式
        sendBroadcast(addIntent);
    }

    public void onXMLClickListener(View v) {
        switch (v.getId()) {
            case R.id.ivJLMainMuLu://返回
                finish();
                break;
            case R.id.iv_ac_main_monitor://监视门口机
                // Both values must be non-empty; if either is missing, the user is told and sent
                // to login instead of the door screen.
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(privateHost)) {
                    Intent intent = new Intent(this, AccessDoorActivity.class);
                    // Tells AccessDoorActivity to open in unlock mode through the "isUnlock"
                    // extra.
                    intent.putExtra("isUnlock", true);
                    startActivity(intent);
                } else {
                    showToast("还未登陆私有云");
                    startToLoginActivity();
                }

                break;
            case R.id.iv_ac_main_record:
                startActivity(new Intent(this, CallRecordActivity.class));
                break;
            case R.id.iv_ac_main_onekey:
                createShortCut();
                break;
            case R.id.iv_ac_main_pwd:
                // The first step of the password flow; the second task is started only from this
                // task's onPostExecute.
                new GetMyCommunityTask().execute();
                break;
        }
    }


    /**
     * 获取社区列表
     */
    class GetMyCommunityTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Kept as a field so onPostExecute on the main thread can read what doInBackground
         * fetched.
         */
        ResultList<MyCommunity> resultData = null;

        @Override
        protected void onPreExecute() {
            showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            resultData = CustomerCloudApi.GetMyCommunity(token);
            // A null response counts as failure, so onPostExecute falls back to the generic error
            // toast.
            return resultData != null ? resultData.isState() : false;
        }

        @Override
        protected void onPostExecute(Boolean state) {
            hideProgressDialog();
            if (state) {
                if (resultData != null && resultData.getData() != null && resultData
                        .getData().size() > 0) {
                    //获取到社区类型
                    int eqSerial = 0;
                    // The loop does not break, so the last entry whose ID equals the session's
                    // coId wins. With no match, eqSerial stays 0 and the flow still requests a
                    // password: coId "c9" against IDs ["c1","c2"] leaves 0 and starts
                    // GetDynamicPwdTask.
                    for (int i = 0; i < resultData.getData().size(); i++) {
                        if (resultData.getData().get(i).getID().equals(SessionCache.get()
                                .getCoId())) {
                            eqSerial = resultData.getData().get(i).getEqSerial();
                        }
                    }
                    // Types 1 and 2 are refused, 0 and 3 proceed, and any other value is reported
                    // as an unknown community type.
                    if (eqSerial == 1 || eqSerial == 2) {
                        showToast("当前门口机不支持动态密码！");
                    } else if (eqSerial == 0 || eqSerial == 3) {
                        GetDynamicPwdTask getDynamicPwdTask = new GetDynamicPwdTask();
                        getDynamicPwdTask.execute();
                    } else {
                        showToast("未知社区类型！");
                    }
                } else {
                    showToast("门口机列表为空！");
                }

            } else {
                // A failed response shows the server's message; only a missing response gets the
                // generic failure text.
                if (resultData != null) {
                    showToast(resultData.getMsg());
                } else {
                    showToast("获取社区列表失败！");
                }
            }
            super.onPostExecute(state);
        }
    }
    /**
     * 获取动态密码
     */
    class GetDynamicPwdTask extends AsyncTask<String, Void, Boolean> {

        GenerationVisitPwd resultData = null;

        @Override
        protected void onPreExecute() {
            showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            resultData = CustomerCloudApi.GetVisitPwd(token);
            return resultData != null ? resultData.isState() : false;
        }

        @Override
        protected void onPostExecute(Boolean state) {
            hideProgressDialog();
            // state is true only when resultData was non-null, so resultData.getData() cannot hit
            // a null resultData here.
            if (state) {
                if (resultData.getData() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("pwd", resultData.getData());
                    startActivity(DynamicPwdActivity.class, bundle);
                } else {
                    if (resultData != null) {
                        showToast(resultData.getMsg());
                    }
                }
            } else {
                // If the request returned nothing at all, no message is shown; only the progress
                // dialog is hidden.
                if (resultData != null) {
                    showToast(resultData.getMsg());
                }
            }
            super.onPostExecute(state);
        }
    }
}
