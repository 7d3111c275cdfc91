/*
 * Shows the door devices of the user's current community as a list and lets the user pick one as
 * the stored target. getMyCommunity finds the community whose ID matches the session, and its
 * equipment series chooses one of two APIs: a U9 list or a 2K/3K list. Each loader fills its own
 * list, caches it as JSON on an hourly rule, and installs a fresh OneKeyAdapter through setU9Data
 * or set2K3KData, which also set is4040. A tap opens showSelectDialog, which writes the choice to
 * the keys "is4040", "isU9Door" and "door_ID" and refreshes the adapter. Any failure shows a toast
 * and closes the activity.
 */
package com.beltevia.pricloud.activity;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevia.pricloud.R;
import com.beltevia.pricloud.adapter.OneKeyAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.ResultList;
import com.brirolor.mobileapi.base.CustomerCloudApi;
import com.brirolor.mobileapi.entity.Equipment4040;
import com.brirolor.mobileapi.entity.Equipment_Mobile;
import com.brirolor.mobileapi.entity.MyCommunity;
import com.zty.utils.SPUtils;
import com.zty.utils.SessionCache;

import java.util.ArrayList;
import java.util.List;

public class AccessDoorActivity extends Base2Activity {
    private LinearLayout ll_door;
    private ListView mListView;
    private OneKeyAdapter mAdapter;
    /**
     * Filled only when the community uses the U9 series. It is read by the dialog only while
     * is4040 is false.
     */
    private List<Equipment_Mobile> mDoorU9List;
    /**
     * Filled only for the 2K/3K series. It is read by the dialog only while is4040 is true.
     */
    private List<Equipment4040> mDoor4040List;
    /**
     * Set by whichever of setU9Data or set2K3KData ran last. It chooses the list and the dialog
     * branch used for a tapped position.
     */
    private boolean is4040;
    private boolean isUnlock;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_access_door;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Defaults to true when the launching intent carries no "isUnlock" extra.
        isUnlock = getIntent().getBooleanExtra("isUnlock", true);
    }

    @Override
    protected void initView() {
        mListView = (ListView) findViewById(R.id.lv_door);
        // The tap listener is attached only when the stored flag "is_door_item_click" is true.
        // Otherwise rows ignore taps and no selection can be made here.
        if (SPUtils.get().getBoolean("is_door_item_click")) {
            mListView.setOnItemClickListener(mItemClickListener);
        }

        ll_door = (LinearLayout) findViewById(R.id.ll_door_lv);

    }

    @Override
    protected void initData() {
        // Every load starts from the community lookup, because the right door API depends on that
        // community's equipment series.
        getMyCommunity();
    }

    @Override
    public void onXmlClick(View v) {
        if (v.getId() == R.id.iv_door_cancel) {
            finish();
        }
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d(TAG, "onItemClick: " + isUnlock);
            showSelectDialog(position);
        }
    };

    private void showSelectDialog(final int position) {
        // The dialog is shown before its window content is set, so the custom layout replaces the
        // one AlertDialog installs when it is first shown. The empty BitmapDrawable then replaces
        // the window's default background.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_equipment_common);
        window.setBackgroundDrawable(new BitmapDrawable());
        TextView tv_title = (TextView) window.findViewById(R.id.tv_dialog_title);
        RelativeLayout rl_door = (RelativeLayout) window.findViewById(R.id.rl_door);
        RelativeLayout rl_video = (RelativeLayout) window.findViewById(R.id.rl_video);
        ImageView iv_video = (ImageView) window.findViewById(R.id.iv_video);
        ImageView iv_door = (ImageView) window.findViewById(R.id.iv_door);
        dlg.setCancelable(true);
        // These three stored values describe the current selection. They are compared with the
        // tapped row so that the dialog can mark whichever option is already chosen.
        boolean isSave4040 = SPUtils.get().getBoolean("is4040");
        String door_id = SPUtils.get().getString("door_ID");
        String name;
        boolean isU9Door = SPUtils.get().getBoolean("isU9Door");
        // In this branch the position indexes mDoor4040List. The title falls back to a fixed label
        // when the device name is empty.
        if (is4040) {
            name = mDoor4040List.get(position).getName();
            tv_title.setText(TextUtils.isEmpty(name) ? String.format(getResources().getString(R.string.dialog_door_content), "门禁") :
                    String.format(getResources().getString(R.string.dialog_door_content), name));
            // 2K/3K devices offer only the door option. The video icon is shown as disabled, and
            // rl_video gets no listener in this branch.
            iv_video.setImageResource(R.drawable.ic_u9vedio_unclickable);
            iv_video.setClickable(false);
            // The door icon is marked only when the stored selection is a 2K/3K device and its ID
            // equals this row's ID.
            if (isSave4040 && !TextUtils.isEmpty(door_id) && door_id.equals(mDoor4040List.get(position).getID())) {
                iv_door.setImageResource(R.drawable.ic_unlock_selected);
            }
            rl_door.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick: " + "门禁" + position);
                    // This writes the 2K/3K selection but leaves "isU9Door" untouched. Readers
                    // must check "is4040" first. The adapter refresh lets the list reflect the new
                    // choice.
                    SPUtils.get().putBoolean("is4040", true);
                    SPUtils.get().putString("door_ID", mDoor4040List.get(position).getID());
                    mAdapter.notifyDataSetChanged();
                    dlg.dismiss();
                }
            });
        } else {
            name = mDoorU9List.get(position).getEQ_Name();
            tv_title.setText(TextUtils.isEmpty(name) ? String.format(getResources().getString(R.string.dialog_door_content), "门禁") :
                    String.format(getResources().getString(R.string.dialog_door_content), name));
            // A U9 selection is marked only when the stored one is not a 2K/3K device. "isU9Door"
            // decides the comparison: for example, with isU9Door true and door_ID equal to this
            // row's EQ_Num, the door icon is marked; with it false, door_ID is matched against
            // EQ_TalkName and the video icon is marked instead.
            if (!isSave4040 && !TextUtils.isEmpty(door_id)) {
                if (isU9Door && door_id.equals(mDoorU9List.get(position).getEQ_Num())) {
                    iv_door.setImageResource(R.drawable.ic_unlock_selected);
                }
                if (!isU9Door && door_id.equals(mDoorU9List.get(position).getEQ_TalkName())) {
                    iv_video.setImageResource(R.drawable.ic_u9vedio_selected);
                }
            }
            rl_door.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick: " + "门禁" + position);
                    SPUtils.get().putBoolean("is4040", false);
                    // Choosing the door stores EQ_Num with "isU9Door" true, the pairing the
                    // highlight check above expects.
                    SPUtils.get().putBoolean("isU9Door", true);
                    SPUtils.get().putString("door_ID", mDoorU9List.get(position).getEQ_Num());
                    mAdapter.notifyDataSetChanged();
                    dlg.dismiss();
                }
            });
            rl_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick: " + "视频" + position);
                    SPUtils.get().putBoolean("is4040", false);
                    // Choosing video stores EQ_TalkName with "isU9Door" false, so the same
                    // "door_ID" key holds a different kind of identifier depending on this flag.
                    SPUtils.get().putBoolean("isU9Door", false);
                    SPUtils.get().putString("door_ID", mDoorU9List.get(position).getEQ_TalkName());
                    mAdapter.notifyDataSetChanged();
                    dlg.dismiss();
                }
            });
        }
    }

    /**
     * 获取当前用户登录的小区
     */
    public void getMyCommunity() {
        try {
            showProgressDialog();
            // The progress dialog shown here is hidden in both callbacks before any further
            // request or failure handling.
            RequestCall<ResultList<MyCommunity>> myCommunityCall = CustomerCloudApi.GetEnqueueMyCommunity(SessionCache.get().getToken());
            myCommunityCall.enqueue(new Callback<ResultList<MyCommunity>>() {
                @Override
                public void onResponse(RequestCall<ResultList<MyCommunity>> call, com.brirolor.http.Response<ResultList<MyCommunity>> response) {
                    hideProgressDialog();
                    ResultList<MyCommunity> result = response.body();
                    if (result != null && result.isState()) {
                        ArrayList<MyCommunity> communityArrayList = result.getData();
                        for (MyCommunity myCommunity : communityArrayList) {
                            // Only the community whose ID equals the session's community ID is
                            // used. For example, with session coId "A" and a returned community
                            // "A" whose eqSerial is 2, the 2K/3K API is called.
                            if (!TextUtils.isEmpty(myCommunity.getID()) &&
                                    myCommunity.getID().equals(SessionCache.get().getCoId())) {
                                // The community's equipment series decides which door list to load
                                int eqSerial = myCommunity.getEqSerial();
                                // Series 0 and 3 load U9 devices, and series 1 and 2 load 2K/3K
                                // devices. Any other value is treated as an unsupported community.
                                switch (eqSerial) {
                                    case 0:
                                        getDoorU9ListFromApi();
                                        break;
                                    case 1:
                                        getDoor2K3KListFromApi();
                                        break;
                                    case 2:
                                        getDoor2K3KListFromApi();
                                        break;
                                    case 3:
                                        getDoorU9ListFromApi();
                                        break;
                                    default:
                                        getDoorFailure(R.string.not_community);
                                        break;
                                }
                                // The return stops the search at the first match, so the fallback
                                // failure below runs only when no community matched, including
                                // when the list is empty.
                                return;
                            }
                        }
                        getDoorFailure(R.string.not_community);
                    } else if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                        getDoorFailure(result.getMsg());
                    } else {
                        getDoorFailure(R.string.try_again);
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<MyCommunity>> call, Throwable t) {
                    t.printStackTrace();
                    hideProgressDialog();
                    getDoorFailure(R.string.network_exception);
                }

            });
        } catch (Exception e) {
            // Exceptions thrown while building or enqueuing the request end up here and close the
            // activity like a network failure.
            e.printStackTrace();
            getDoorFailure(R.string.network_exception);
        }
    }

    public void getDoorU9List() {
        // This reads the cached U9 JSON. A null or empty result falls back to fetching from the
        // API.
        String strDoors = SPUtils.get().getString("equipmentU9");
        mDoorU9List = new Gson().fromJson(strDoors, new TypeToken<List<Equipment_Mobile>>() {
        }.getType());
        if (mDoorU9List != null && mDoorU9List.size() > 0) {
            setU9Data(mDoorU9List);
            showDoorView();
        } else {
            getDoorU9ListFromApi();
        }
    }

    public void getDoor2K3KList() {
        // This reads the cached 2K/3K JSON. A null or empty result falls back to fetching from the
        // API.
        String strDoors = SPUtils.get().getString("equipment2k3k");
        mDoor4040List = new Gson().fromJson(strDoors, new TypeToken<List<Equipment4040>>() {
        }.getType());
        if (mDoor4040List != null && mDoor4040List.size() > 0) {
            set2K3KData(mDoor4040List);
            showDoorView();
        } else {
            getDoor2K3KListFromApi();
        }
    }

    public void getDoorU9ListFromApi() {
        try {
            showProgressDialog();
            // The U9 request sends only the session token, unlike the 2K/3K request below, which
            // also sends the community ID.
            CustomerCloudApi.SearchEnqueueEquipment(SessionCache.get().getToken()).enqueue(new Callback<ResultList<Equipment_Mobile>>() {
                @Override
                public void onResponse(RequestCall<ResultList<Equipment_Mobile>> call, com.brirolor.http.Response<ResultList<Equipment_Mobile>> response) {
                    Log.d(TAG, "onResponse: " + "获取U9门口机列表");
                    hideProgressDialog();
                    ResultList<Equipment_Mobile> result = response.body();
                    if (result != null && result.isState()) {
                        mDoorU9List = result.getData();
                        if (mDoorU9List != null && mDoorU9List.size() > 0) {
                            // "equipmentTime" holds the last save time in milliseconds, and 0
                            // means never saved.
                            long saveTime = (long) SPUtils.get().get("equipmentTime", 0L);
                            long nowTime = System.currentTimeMillis();
                            Log.d(TAG, "onResponse: saveTime: " + saveTime + ", nowTime: " + nowTime + ", result: " + (nowTime - saveTime));
                            // The list is re-cached only when nothing was saved or more than one
                            // hour (3600000 ms) has passed. For example, with a save at time T, a
                            // response at T plus 30 minutes skips the save but still displays the
                            // fresh list.
                            if (saveTime == 0 || nowTime - saveTime > 3600000L) {
                                Log.d(TAG, "onResponse: " + "saveU9");
                                SPUtils.get().put("equipmentTime", nowTime);
                                SPUtils.get().putString("equipmentU9", new Gson().toJson(mDoorU9List));
                            }
                            setU9Data(mDoorU9List);
                            showDoorView();
                        } else {
                            // An empty device list counts as a failure and closes the activity.
                            getDoorFailure(R.string.door_list_is_null);
                        }
                    } else if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                        getDoorFailure(result.getMsg());
                    } else {
                        getDoorFailure(R.string.try_again);
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<Equipment_Mobile>> call, Throwable t) {
                    t.printStackTrace();
                    hideProgressDialog();
                    getDoorFailure(R.string.network_exception);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            getDoorFailure(R.string.network_exception);
        }
    }

    public void getDoor2K3KListFromApi() {
        try {
            showProgressDialog();
            CustomerCloudApi.GetEnqueueEquipments(SessionCache.get().getToken(), SessionCache.get().getCoId()).
                    enqueue(new Callback<ResultList<Equipment4040>>() {
                        @Override
                        public void onResponse(RequestCall<ResultList<Equipment4040>> call, com.brirolor.http.Response<ResultList<Equipment4040>> response) {
                            hideProgressDialog();
                            ResultList<Equipment4040> result = response.body();
                            if (result != null && result.isState()) {
                                mDoor4040List = result.getData();
                                if (mDoor4040List != null && mDoor4040List.size() > 0) {
                                    long saveTime = (long) SPUtils.get().get("equipmentTime", 0L);
                                    long nowTime = System.currentTimeMillis();
                                    Log.d(TAG, "onResponse: saveTime: " + saveTime + ", nowTime: " + nowTime + ", result: " + (nowTime - saveTime));
                                    // Both loaders share the "equipmentTime" key. Saving either
                                    // list therefore restarts the one-hour window for the other
                                    // list's cache too.
                                    if (saveTime == 0 || nowTime - saveTime > 3600000L) {
                                        Log.d(TAG, "onResponse: " + "saveU9");
                                        SPUtils.get().put("equipmentTime", nowTime);
                                        SPUtils.get().putString("equipment2k3k", new Gson().toJson(mDoor4040List));
                                    }
                                    set2K3KData(mDoor4040List);
                                    showDoorView();
                                } else {
                                    getDoorFailure(R.string.door_list_is_null);
                                }
                            } else if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                                getDoorFailure(result.getMsg());
                            } else {
                                getDoorFailure(R.string.try_again);
                            }
                        }

                        @Override
                        public void onFailure(RequestCall<ResultList<Equipment4040>> call, Throwable t) {
                            t.printStackTrace();
                            hideProgressDialog();
                            getDoorFailure(R.string.network_exception);
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
            getDoorFailure(R.string.network_exception);
        }
    }

    /**
     * Besides installing a new adapter, this flips is4040 to false so that later taps index
     * mDoorU9List.
     */
    public void setU9Data(List<Equipment_Mobile> mDoorList) {
        mDoorU9List = mDoorList;
        is4040 = false;
        mAdapter = new OneKeyAdapter(this, false, mDoorList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * This flips is4040 to true so that later taps index mDoor4040List. The adapter is built with
     * the other constructor overload.
     */
    public void set2K3KData(List<Equipment4040> mDoor4040List) {
        this.mDoor4040List = mDoor4040List;
        is4040 = true;
        mAdapter = new OneKeyAdapter(this, mDoor4040List, true);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Every failure path ends here or in the overload below, which shows the message and then
     * closes the activity.
     */
    private void getDoorFailure(String msg) {
        showToast(msg);
        finish();
    }

    private void getDoorFailure(int msg) {
        showToast(msg);
        finish();
    }

    /**
     * The list container is made visible only after an adapter has been set.
     */
    private void showDoorView() {
        ll_door.setVisibility(View.VISIBLE);
    }
}
