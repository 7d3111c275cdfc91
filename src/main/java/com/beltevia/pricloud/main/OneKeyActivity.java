/*
 * Opens doors with one tap: it logs in with the cached account and password, then lists the door
 * units of the user's community so one can be chosen. Login stores host, token, house and room in
 * SessionCache, and the later requests read the token from there. If the house is audited,
 * initService starts two paths: a background fetch of a video-call account that connects
 * CloudCall, and a U9 host lookup (cached or fetched) that ends in getMyCommunity. The community's
 * eqSerial picks the U9 or 2K3K door list, which fills the ListView through OneKeyAdapter. Most
 * failures show a toast and close the activity.
 */
package com.beltevia.pricloud.main;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.beltevia.pricloud.MyApplication;
import com.beltevia.pricloud.R;
import com.beltevia.pricloud.activity.Base2Activity;
import com.beltevia.pricloud.adapter.OneKeyAdapter;
import com.beltevia.pricloud.entity.LoginBean;
import com.beltevia.pricloud.entity.YZXAccount;
import com.beltevia.pricloud.http.GlobalTools;
import com.beltevia.pricloud.http.HttpRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirolor.call.CloudCall;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultList;
import com.brirolor.mobileapi.base.CustomerCloudApi;
import com.brirolor.mobileapi.entity.Equipment4040;
import com.brirolor.mobileapi.entity.Equipment_Mobile;
import com.brirolor.mobileapi.entity.HouseThirdAccount;
import com.brirolor.mobileapi.entity.MyCommunity;
import com.brirolor.mobileapi.entity.SubSystemModel;
import com.zty.entity.House;
import com.zty.entity.Room;
import com.zty.utils.NetWorkTools;
import com.zty.utils.SPUtils;
import com.zty.utils.SessionCache;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 一键开门
 */

public class OneKeyActivity extends Base2Activity {
    /**
     * Receives a new OneKeyAdapter each time setU9Data or set2K3KData runs.
     */
    private ListView mListView;
    private OneKeyAdapter mAdapter;
    /**
     * Door lists kept between calls; getDoor2K3KList and getDoorU9List reuse them when non-empty
     * instead of calling the API again.
     */
    private List<Equipment4040> mDoor4040List;
    private List<Equipment_Mobile> mDoorU9List;
    /**
     * Container of the door list, hidden in initView and made visible by showDoorView only after a
     * non-empty list is set.
     */
    private LinearLayout ll_door;

    /**
     * Read from SessionCache in initData; both must be non-empty or the activity closes before any
     * request is made.
     */
    private String account;
    private String pwd;
    /**
     * Filled from the login response; token is also the field GetYZXAccountTask sends, so that
     * task only gets a token once onLogining has succeeded.
     */
    private String privateHost;
    private String token;
    /**
     * Set only by GetU9URLTask; initService reads the cached host into a local variable of the
     * same name instead.
     */
    private String privateU9Host;
    /**
     * Parses the login response in onLogining; initData replaces it with a new instance before
     * logging in.
     */
    private Gson gson = new Gson();
    /**
     * True after set2K3KData, false after setU9Data, recording which kind of list the adapter
     * holds.
     */
    private boolean is4040;
    /**
     * Toast texts used by checkNetwork, for network type 2 and for type 0 (no connection).
     */
    private static final String EDGE_ERROR =  "2G 网络下无法呼叫";
    private static final String NETSTATE_ERROR = "网络连接错误，请检查网络是否已连接";


    /**
     * Runs only after a successful login with an audited house. The account task starts first in
     * every case; the U9 host is fetched only when SessionCache has none, and both branches call
     * initPrivateU9 before getMyCommunity, because the community and door requests go to that
     * host.
     */
    private void initService() {
        new GetYZXAccountTask().execute();

        String privateU9Host = SessionCache.get().getPrivateU9Host();
        if (TextUtils.isEmpty(privateU9Host)) {
            new GetU9URLTask().execute();
        } else {
            CustomerCloudApi.initPrivateU9(privateU9Host);
            getMyCommunity();
        }
    }

    /**
     * Cancel button that closes the activity.
     */
    private ImageView iv_equipment_cancel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lv_equipmentone;
    }

    @Override
    protected void initView() {
        // The door container starts hidden so nothing shows until a door list arrives.
        ll_door = (LinearLayout) findViewById(R.id.ll_equipment);
        mListView = (ListView) findViewById(R.id.lv_equipment);
        ll_door.setVisibility(View.GONE);

        iv_equipment_cancel = (ImageView) findViewById(R.id.iv_equipment_cancel);
        iv_equipment_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



    }

    @Override
    protected void initData() {
        // SessionCache must be initialised with this context before any SessionCache.get() call
        // below.
        SessionCache.init(this);
        account = SessionCache.get().getAccount();
        pwd = SessionCache.get().getPwd();
        // With either credential missing the user is told and the activity closes without a
        // network request.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            showToast(getString(R.string.account_or_pws_is_null));
            finish();
        } else {
            gson = new Gson();
            onLogining();
        }
    }

    @Override
    protected void onXmlClick(View v) {

    }

    /**
     * Sends the cached credentials through GlobalTools.OnGetLogin and parses the reply as a
     * LoginBean. Success needs both O2oInfo1 and O2oInfo2 present with state "true", plus a
     * non-empty private host from the first and token from the second; every other outcome,
     * including a parse exception, shows login_failed and closes the activity.
     */
    private void onLogining() {
        GlobalTools.OnGetLogin(account, pwd, new HttpRequestListener() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onResponse(Object response) {
                Log.d(TAG, "onResponse: "+response.toString());
                Type type = new TypeToken<LoginBean>() {
                }.getType();
                try {
                    LoginBean loginBean = gson.fromJson(response.toString(), type);
                    // The states are compared against the string "true", so a missing or different
                    // state counts as failure.
                    if (loginBean != null && loginBean.getO2oInfo1()!=null && "true".equals(loginBean.getO2oInfo1().getState())
                            && loginBean.getO2oInfo2() != null && "true".equals(loginBean.getO2oInfo2().getState())) {
                        privateHost = loginBean.getO2oInfo1().getData().getPrivateHost();
                        token = loginBean.getO2oInfo2().getData().getToken();
                        if (TextUtils.isEmpty(privateHost) || TextUtils.isEmpty(token)) {
                            showToast(getString(R.string.login_failed));
                            finish();
                        }else {
                            // The global login flag is set only once host and token are both
                            // non-empty.
                            MyApplication.isLogin = true;

                            // Host and token go into SessionCache before initPrivate, since the
                            // community and door requests read the token back from SessionCache,
                            // not from the field.
                            SessionCache.get().setPrivateHost(privateHost);
                            SessionCache.get().setToken(token);
                            CustomerCloudApi.initPrivate(privateHost);

                            House house = loginBean.getO2oInfo2().getData().getHouse();
                            Room room = loginBean.getO2oInfo2().getData().getPriRoomView();
                            // House and room are cached before the audit check; GetYZXAccountTask
                            // later needs a non-null house to connect.
                            SessionCache.get().setHouse(house);
                            SessionCache.get().setRoom(room);
                            // A house not yet audited gets the pending-review message and the
                            // activity closes without loading doors.
                            if (SessionCache.get().isAudited()) {
                                initService();
                            } else {
                                showToast(getString(R.string.house_room_pending_review));
                                finish();
                            }
                        }
                    } else {
                        showToast(getString(R.string.login_failed));
                        finish();
                    }
                } catch (Exception e) {
                    showToast(getString(R.string.login_failed));
                    finish();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // A request failure closes the activity with no toast from this listener.
                super.onFailure();
                finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }

    /**
     * Public wrapper around showToast, used by GetU9URLTask for its error messages.
     */
    public void euipToast(String msg) {
        showToast(msg);
    }

    /**
     * 检测当前网络状态是否可以呼叫
     */
    private boolean checkNetwork() {
        // Returns true for every network type other than 0 and 2; for example type 1 gives true
        // with no toast, while 0 or 2 show a toast and give false.
        boolean available = false;
        int netstate = NetWorkTools.getCurrentNetWorkType(this);
        if (netstate == 0) {
            // 无网络连接
            Toast.makeText(this, NETSTATE_ERROR, Toast.LENGTH_SHORT)
                    .show();

        } else if (netstate == 2) {
            Toast.makeText(this, EDGE_ERROR, Toast.LENGTH_SHORT)
                    .show();
        } else {
            // 其他网络，都可以拨打
            available = true;
        }
        return available;
    }


    /**
     * Enqueues the community request with the cached token and hides the progress dialog when it
     * returns. A successful body is searched for the community whose ID matches the cached
     * community ID, and its eqSerial picks the door list: 0 or 3 load U9 doors, 1 or 2 load 2K3K
     * doors, and any other value closes with not_community.
     */
    public void getMyCommunity() {
        try {
            showProgressDialog();


            RequestCall<ResultList<MyCommunity>> myCommunityCall = CustomerCloudApi.GetEnqueueMyCommunity(SessionCache.get().getToken());
            myCommunityCall.enqueue(new com.brirolor.http.Callback<ResultList<MyCommunity>>() {
                @Override
                public void onResponse(RequestCall<ResultList<MyCommunity>> requestCall, Response<ResultList<MyCommunity>> response) {
                    hideProgressDialog();
                    ResultList<MyCommunity> result = response.body();
                    if (result != null && result.isState()) {
                        ArrayList<MyCommunity> communityArrayList = result.getData();
                        for (MyCommunity myCommunity : communityArrayList) {
                            // Only the community whose ID equals the cached community ID picks the
                            // door list. If none matches, the activity closes as for a community
                            // without doors.
                            if (!TextUtils.isEmpty(myCommunity.getID()) && myCommunity.getID().equals(SessionCache.get().getCoId())) {
                                int eqSerial = myCommunity.getEqSerial();
                                // For example eqSerial 3 falls through to case 0's branch and
                                // calls getDoorU9List.
                                switch (eqSerial) {
                                    // U9
                                    case 0:
                                    case 3:
                                        getDoorU9List();
                                        break;
                                    // 2k3k
                                    case 1:
                                    case 2:
                                        getDoor2K3KList();
                                        break;
                                    default:
                                        getDoorFailure(R.string.not_community);
                                        break;
                                }
                                // Leaving here stops the loop at the first match and skips the
                                // not_community failure below.
                                return;
                            }

                        }
                        getDoorFailure(R.string.not_community);
                    } else if (result != null) {
                        getDoorFailure(result.getMsg());
                    } else {
                        getDoorFailure(R.string.try_again);
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<MyCommunity>> requestCall, Throwable t) {
                    t.printStackTrace();
                    showToast(t.getMessage());
                    hideProgressDialog();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 获取U9门口机
     */
    public void getDoorU9List() {
        //从缓存中获取门口机列表信息
        String durU9EqListContent = SPUtils.get().getString("equipmentU9");
        // A non-empty list held in memory is shown directly; otherwise the list is requested from
        // the server.
        if (mDoorU9List != null && mDoorU9List.size() > 0) {
            setU9Data(mDoorU9List);
            showDoorView();
        } else {
            getDoorU9ListFromApi();
        }
    }

    /**
     * 获取2K3K门口机列表
     */
    public void getDoor2K3KList() {
        //从缓存中获取门口机列表信息
        String doorEqListContent = SPUtils.get().getString("equipment2k3k");
        // Same reuse rule as the U9 list: a non-empty in-memory list skips the request.
        if (mDoor4040List != null && mDoor4040List.size() > 0) {
            set2K3KData(mDoor4040List);
            showDoorView();
        } else {
            getDoor2K3KListFromApi();
        }
    }


    /**
     * Requests the U9 door units with the cached token only. A non-empty result is stored as JSON
     * under "equipmentU9" in SPUtils, bound to the list and shown; an empty list closes with
     * door_list_is_null, and a failed state closes with the server's message or try_again.
     */
    public void getDoorU9ListFromApi() {
        try {
            showProgressDialog();
            CustomerCloudApi.SearchEnqueueEquipment(SessionCache.get().getToken()).enqueue(new com.brirolor.http.Callback<ResultList<Equipment_Mobile>>() {
                @Override
                public void onResponse(RequestCall<ResultList<Equipment_Mobile>> requestCall, Response<ResultList<Equipment_Mobile>> response) {
                    Log.d(TAG, "onResponse: 获取U9门口机列表");
                    hideProgressDialog();
                    ResultList<Equipment_Mobile> result = response.body();
                    if (result != null && result.isState()) {
                        mDoorU9List = result.getData();
                        if (mDoorU9List != null && mDoorU9List.size() > 0) {
                            SPUtils.get().putString("equipmentU9", new Gson().toJson(mDoorU9List));
                            setU9Data(mDoorU9List);
                            showDoorView();
                        } else {
                            getDoorFailure(R.string.door_list_is_null);
                        }
                    } else if (result != null) {
                        getDoorFailure(result.getMsg());
                    } else {
                        getDoorFailure(R.string.try_again);
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<Equipment_Mobile>> requestCall, Throwable t) {
                    t.printStackTrace();
                    showToast(t.getMessage());
                    hideProgressDialog();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 获取2K3K门口机列表
     */
    public void getDoor2K3KListFromApi() {
        try {
            showProgressDialog();

            // Unlike the U9 request, this one also sends the cached community ID, so the server
            // returns that community's doors.
            CustomerCloudApi.GetEnqueueEquipments(SessionCache.get().getToken(), SessionCache.get().getCoId()).enqueue(new com.brirolor.http.Callback<ResultList<Equipment4040>>() {
                @Override
                public void onResponse(RequestCall<ResultList<Equipment4040>> requestCall, Response<ResultList<Equipment4040>> response) {
                    hideProgressDialog();
                    ResultList<Equipment4040> result = response.body();
                    if (result != null && result.isState()) {
                        mDoor4040List = result.getData();
                        if (mDoor4040List != null && mDoor4040List.size() > 0) {
                            // The non-empty list is saved as JSON under "equipment2k3k" before it
                            // is bound and shown.
                            SPUtils.get().putString("equipment2k3k", new Gson().toJson(mDoor4040List));
                            set2K3KData(mDoor4040List);
                            showDoorView();
                        } else {
                            getDoorFailure(R.string.door_list_is_null);
                        }

                    } else if (result != null) {
                        getDoorFailure(result.getMsg());
                    } else {
                        getDoorFailure(R.string.try_again);
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<Equipment4040>> requestCall, Throwable t) {
                    t.printStackTrace();
                    showToast(t.getMessage());
                    hideProgressDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the adapter on every call; this constructor takes the flag before the list, while
     * set2K3KData passes the list first and true after it.
     */
    public void setU9Data(List<Equipment_Mobile> mDoorList) {
        mDoorU9List = mDoorList;
        is4040 = false;
        mAdapter = new OneKeyAdapter(this, false, mDoorList);
        mListView.setAdapter(mAdapter);

    }

    public void set2K3KData(List<Equipment4040> mDoor4040List) {
        this.mDoor4040List = mDoor4040List;
        is4040 = true;
        mAdapter = new OneKeyAdapter(this, mDoor4040List, true);
        mListView.setAdapter(mAdapter);

    }





    /**
     * Both overloads show the message, as text or a string resource, and then close the activity.
     */
    private void getDoorFailure(String msg) {
        showToast(msg);
        finish();
    }

    private void getDoorFailure(int msg) {
        showToast(msg);
        finish();
    }

    private void showDoorView() {
        ll_door.setVisibility(View.VISIBLE);
    }


    /**
     * Fetches the house's third-party account off the main thread, passing the token field and the
     * type "0". Only the first returned entry is used: its accountJson is parsed into a
     * YZXAccount, and when a house is cached and the account and password are both non-empty,
     * video preview is opened and CloudCall connects. Empty results or a missing house are only
     * logged.
     */
    class GetYZXAccountTask extends AsyncTask<String, Void, Boolean> {
        ResultList<HouseThirdAccount> resultData = null;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            resultData = CustomerCloudApi.GetHouseThirdAccount(token, "0");
            // A null result counts as failure, so onPostExecute sees false instead of a null.
            return resultData!=null?resultData.isState():false;
        }

        @Override
        protected void onPostExecute(Boolean status) {
            try {
                hideProgressDialog();
                if (status) {
                    if (resultData != null && resultData.getData() != null) {
                        List<HouseThirdAccount> mlist = resultData.getData();
                        if (mlist != null && mlist.size() > 0) {
                            // With several accounts returned, only the first one is used.
                            HouseThirdAccount houseThirdAccount = mlist.get(0);
                            String accountJson = houseThirdAccount.getAccountJson();
                            YZXAccount yzxAccount = new Gson().fromJson(accountJson, YZXAccount.class);
                            if (yzxAccount != null) {
                                Log.d(TAG, "houseThirdAccount1"+yzxAccount.toString());
                                //判断是否绑定家庭
                                if (SessionCache.get().getHouse() != null) {
                                    Log.d(TAG, "连接云之讯");
                                    if (TextUtils.isEmpty(yzxAccount.getAccount())
                                            || TextUtils.isEmpty(yzxAccount.getPassWord())) {
                                        Log.i(TAG, "云之讯子账号为空");
                                    } else {
                                        Log.d(TAG, "云之讯Account:" + yzxAccount.getAccount());
                                        CloudCall.openVideoPreview(OneKeyActivity.this,
                                                true);
                                        // 连接
                                        CloudCall.connect(yzxAccount.getPassWord());

                                    }
                                } else {
                                    Log.w(TAG, "Constants.house is null不能开启云之讯服务");
                                }
                            } else {
                                Log.d(TAG, "视频账号为空");
                            }
                        }
                    }
                } else {
                    // On a failed request the server message is shown if present, otherwise a
                    // generic failure text.
                    if (resultData != null && resultData.getMsg()!=null) {
                        showToast(resultData.getMsg());
                    } else {
                        showToast("访问失败！");
                    }
                }

            } catch (Exception e) {

                // Exceptions here, such as a malformed accountJson, are only printed; the activity
                // stays open and the door loading continues.
                e.printStackTrace();
            }
            super.onPostExecute(status);
        }
    }

    // 获取U9子系统地址
    class GetU9URLTask extends AsyncTask<String, Void, Boolean> {
        ResultList<SubSystemModel> resultData = null;

        @Override
        protected void onPreExecute() {
            showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            resultData = CustomerCloudApi.GetSubSystems();
            return resultData != null ? resultData.isState() : false;
        }

        @Override
        protected void onPostExecute(Boolean state) {
            hideProgressDialog();
            // A true state means resultData is non-null, because doInBackground returns false for
            // a null result.
            if (state) {
                if (resultData.getData() != null && !resultData.getData().isEmpty()) {
                    if (resultData.getData().get(0) != null) {
                        SubSystemModel subSystemModel = resultData.getData().get(0);
                        // A null or empty host shows a toast but does not close the activity, so
                        // no community or doors load.
                        if (subSystemModel.getSubSystemHost() != null && !subSystemModel.getSubSystemHost().equals("")) {
                            privateU9Host = subSystemModel.getSubSystemHost();
                            SessionCache.get().setPrivateU9Host(privateU9Host);
                            CustomerCloudApi.initPrivateU9(privateU9Host);
                            getMyCommunity();

                        } else {
                            euipToast("门口机地址为空");
                        }
                    } else {
                        euipToast("无法获得门口机地址");
                    }
                } else {
                    euipToast("门口机列表为空");
                }
            } else {
                if (resultData != null) {
                    // A failed request shows the server message when a body exists, or a generic
                    // failure text otherwise.
                    euipToast(resultData.getMsg());
                } else {
                    euipToast("获取门口机列表失败! ");
                }
            }
            super.onPostExecute(state);
        }
    }


}
