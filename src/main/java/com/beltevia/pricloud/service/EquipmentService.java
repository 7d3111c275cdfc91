/*
 * Refreshes the locally stored list of door equipment each time the service is started, using the
 * session token and host from SessionCache. A start runs init and then loadView, which launches
 * GetMyCommunityTask; its result, handled on the main thread, picks one of two branches from the
 * first community's eqSerial. Values 1 or 2 call getDoor2K3KListFromApi, which stores the list as
 * JSON under "equipment2k3k"; values 0 or 3 run GetU9URLTask and then SearchEquipmentTask, which
 * stores JSON under "equipmentU9". Every failure or empty result only reaches the debug log
 * through euipToast, and nothing is returned to callers or bound clients.
 */
package com.beltevia.pricloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultList;
import com.brirolor.mobileapi.base.CustomerCloudApi;
import com.brirolor.mobileapi.entity.Equipment4040;
import com.brirolor.mobileapi.entity.Equipment_Mobile;
import com.brirolor.mobileapi.entity.MyCommunity;
import com.brirolor.mobileapi.entity.SubSystemModel;
import com.zty.utils.SPUtils;
import com.zty.utils.SessionCache;

import java.util.ArrayList;
import java.util.List;

public class EquipmentService extends Service {
    private static String TAG = "EquipmentService:";

    /**
     * Read from SessionCache in init and passed to the community and equipment searches; the 2k3k
     * request reads the token from SessionCache again instead of using this field.
     */
    String token;
    /**
     * Set by SearchEquipmentTask to the last fetched list and written nowhere else in this class.
     */
    ArrayList<Equipment_Mobile> equipment_mobiles;
    /**
     * Sub-system host taken from the first SubSystemModel by GetU9URLTask and handed to
     * CustomerCloudApi.initPrivateU9.
     */
    String privateTalkURL;
    /**
     * Only checked for emptiness in loadView; no request in this class uses it directly.
     */
    String privateURL;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // init must run first so that loadView sees the current session values; each start command
        // repeats the whole refresh.
        init();
        loadView();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Both values are reloaded on every start, so a changed login is picked up without recreating
     * the service.
     */
    private void init() {
        token = SessionCache.get().getToken();
        privateURL = SessionCache.get().getPrivateHost();
    }

    private void loadView() {

        // Without a token or a private host no task is started, and the stored lists stay as they
        // were.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(privateURL)) {
            Log.w(TAG, "loadView: 信息不全：无法更新门口机信息");
            return;
        }
        GetMyCommunityTask getMyCommunityTask = new GetMyCommunityTask();
        // execute runs doInBackground on a worker thread and onPostExecute back on the main
        // thread, where the next step is chosen.
        getMyCommunityTask.execute();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Queues an asynchronous request for the 2k3k door list using the token and coId read straight
     * from SessionCache; the try only covers building and queuing the call, because the callbacks
     * run later.
     */
    public void getDoor2K3KListFromApi() {
        try {
            CustomerCloudApi.GetEnqueueEquipments(SessionCache.get().getToken(), SessionCache.get().getCoId()).enqueue(new Callback<ResultList<Equipment4040>>() {

                @Override
                public void onResponse(RequestCall<ResultList<Equipment4040>> requestCall, Response<ResultList<Equipment4040>> response) {
                    ResultList<Equipment4040> result = response.body();
                    // A non-empty list is written as a Gson JSON string that replaces the stored
                    // value; an empty or missing list, a false state or a null body only logs, and
                    // any earlier value stays in place.
                    if (result != null && result.isState()) {
                        List<Equipment4040> mDoor4040List = result.getData();
                        if (mDoor4040List != null && mDoor4040List.size() > 0) {
                            SPUtils.get().putString("equipment2k3k", new Gson().toJson(mDoor4040List));
                        } else {
                            Log.w(TAG, "onResponse: 2k3k doors is null");
                        }
                    } else if (result != null && !result.isState()) {
                        Log.w(TAG, "onResponse: 2k3k result false");
                    } else {
                        Log.w(TAG, "onResponse: 2k3k result null");
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<Equipment4040>> requestCall, Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the message to the debug log only; nothing is shown on screen.
     */
    private void euipToast(String string) {
        Log.d(TAG, "euipToast:" + string);
    }

    /**
     * First step of the chain: it fetches the user's communities synchronously on a worker thread
     * with the cached token. It reports success as the response's state flag, or false when no
     * response came back.
     */
    class GetMyCommunityTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order,
         * so onPostExecute sees the fetched value.
         */
        ResultList<MyCommunity> resultData = null;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Log.d(TAG, "doInBackground: GetMyCommunityTask:start");
            resultData = CustomerCloudApi.GetMyCommunity(token);
            if (resultData != null)
                return resultData.isState();
            else
                return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                // Only the first community is consulted. For example, eqSerial 2 goes to the 2k3k
                // request, 3 goes to the sub-system lookup, and any other value such as 5 is only
                // logged.
                if (resultData != null && resultData.getData() != null && resultData.getData().size() > 0) {
                    int eqSerial = resultData.getData().get(0).getEqSerial();
                    Log.d(TAG, "GetMyCommunityTask:eqSerial" + eqSerial);
                    if (eqSerial == 1 || eqSerial == 2) {
                        getDoor2K3KListFromApi();
                    } else if (eqSerial == 0 || eqSerial == 3) {
                        GetU9URLTask getU9URLTask = new GetU9URLTask();
                        getU9URLTask.execute();
                    } else {
                        euipToast("未知社区类型");
                    }
                } else {
                    euipToast("门口机列表为空");
                }
            } else {
                // On a false state the server's message is logged; a null response is logged with
                // a fixed message.
                if (resultData != null) {
                    euipToast(resultData.getMsg());
                } else {
                    euipToast("获取社区列表失败！");
                }
            }
            super.onPostExecute(aBoolean);
        }
    }

    /**
     * Second step for eqSerial 0 or 3: it loads the sub-system list without a token. If the first
     * entry has a non-empty host, it points the private API at that host and starts
     * SearchEquipmentTask.
     */
    class GetU9URLTask extends AsyncTask<String, Void, Boolean> {
        ResultList<SubSystemModel> resultData = null;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Log.d(TAG, "GetU9URLTask:start");
            resultData = CustomerCloudApi.GetSubSystems();
            if (resultData != null)
                return resultData.isState();
            else
                return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // resultData cannot be null here, because doInBackground returns false whenever it is
            // null.
            if (aBoolean) {
                if (resultData.getData() != null) {
                    if (resultData.getData().size() > 0 && resultData.getData().get(0) != null) {
                        SubSystemModel subSystemModel = resultData.getData().get(0);
                        if (subSystemModel.getSubSystemHost() != null && !subSystemModel.getSubSystemHost().equals("")) {
                            privateTalkURL = subSystemModel.getSubSystemHost();
                            // This runs before SearchEquipmentTask is started, so the search is
                            // issued only after the private host is set.
                            CustomerCloudApi.initPrivateU9(privateTalkURL);
                            SearchEquipmentTask searchEquipmentTask = new SearchEquipmentTask();
                            searchEquipmentTask.execute();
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
                    euipToast(resultData.getMsg());
                } else {
                    euipToast("获取门口机列表失败! ");
                }
            }
            super.onPostExecute(aBoolean);
        }
    }

    /**
     * Final step of the sub-system path: it searches the equipment with the cached token and
     * stores a non-empty result under "equipmentU9".
     */
    class SearchEquipmentTask extends AsyncTask<String, Void, Boolean> {
        ResultList<Equipment_Mobile> resultData = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Log.d(TAG, "SearchEquipmentTask:start");
            resultData = CustomerCloudApi.SearchEquipment(token);
            if (resultData != null)
                return resultData.isState();
            else
                return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                // As in GetU9URLTask, a true result means resultData is not null.
                if (resultData.getData() != null) {
                    equipment_mobiles = resultData.getData();
                    if (equipment_mobiles == null) {
                        euipToast("门口机列表为空! ");
                    } else if (equipment_mobiles.size() == 0) {
                        euipToast("门口机列表为空! ");
                    } else {
                        String json1 = new Gson().toJson(equipment_mobiles);
                        // The old entry is removed and replaced with the new JSON; empty or
                        // missing lists skip this, so the previously stored list survives.
                        SPUtils.get().remove("equipmentU9");
                        SPUtils.get().putString("equipmentU9", json1);
                    }
                } else {
                    euipToast("门口机列表为空! ");
                }
            } else {
                if (resultData != null) {
                    euipToast(resultData.getMsg());
                } else {
                    euipToast("获取门口机列表失败！");
                }
            }
            super.onPostExecute(aBoolean);
        }
    }
}
