/*
 * Shows the door devices a user can open with one tap, taking rows from either a 4040 equipment
 * list or a mobile equipment list, chosen by a flag fixed at construction. getView binds each
 * row's name and icons and highlights the door whose ID is saved in SPUtils under "door_ID"; the
 * saved "is4040" and "isU9Door" flags decide whether that ID is matched against the unlock target
 * or the video call target. Tapping the unlock icon disables it and sends an asynchronous unlock
 * request through CustomerCloudApi, and either callback re-enables it and shows a toast. Tapping
 * the video icon runs a network type check and then, for the mobile list only, starts
 * CallVideoActivity as an outgoing call.
 */
package com.beltevia.pricloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevia.pricloud.R;
import com.beltevia.pricloud.activity.CallVideoActivity;
import com.beltevia.pricloud.ui.CommonViewHolder;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.Result;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.base.CustomerCloudApi;
import com.brirolor.mobileapi.entity.Equipment4040;
import com.brirolor.mobileapi.entity.Equipment_Mobile;
import com.zty.utils.NetWorkTools;
import com.zty.utils.SPUtils;
import com.zty.utils.SessionCache;

import java.util.List;

/**
 * Function:一键开门adapter
 */

public class OneKeyAdapter extends BaseAdapter {

    private static final String TAG = "AccessDoorAdapter";
    private Context mContext;
    private List<Equipment4040> mDoor4040List;
    private List<Equipment_Mobile> mDoorU9List;
    /**
     * Picks which of the two lists every method reads; only the list passed to the chosen
     * constructor is set, so the other one stays null.
     */
    private Boolean is4040 = false;//判断设备是否为4040

    /**
     * For 4040 equipment; pass true, because getCount and getView read mDoor4040List only when
     * is4040 is true.
     */
    public OneKeyAdapter(Context context, List<Equipment4040> datas, boolean is4040) {
        mContext = context;
        mDoor4040List = datas;
        this.is4040 = is4040;
    }

    /**
     * The parameter order differs from the other constructor because both list types erase to
     * List, so the same order would give two constructors with one signature.
     */
    public OneKeyAdapter(Context context, boolean is4040, List<Equipment_Mobile> u9Datas) {
        mContext = context;
        mDoorU9List = u9Datas;
        this.is4040 = is4040;
    }

    @Override
    public int getCount() {
        Log.d(TAG, "getCount: " + (is4040 ? mDoor4040List.size() : mDoorU9List.size()));
        // With is4040 true and a 3-item 4040 list this returns 3 and never touches the mobile
        // list, which is null in that case.
        return is4040 ? mDoor4040List.size() : mDoorU9List.size();
    }

    @Override
    public Object getItem(int position) {
        Log.d(TAG, "getItem: " + (is4040 ? mDoor4040List.get(position) : mDoorU9List.get(position)));
        return is4040 ? mDoor4040List.get(position) : mDoorU9List.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs stay stable only while the list is not reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getView: " + position);
        //公共的ViewHolder
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.access_door_item);
        TextView tv_name = holder.getTv(R.id.tv_u9_name);
        ImageView iv_video = holder.getIv(R.id.iv_u9_video);
        iv_unlock = holder.getIv(R.id.iv_u9_unlock);
        // Read on every bind, so a newly saved door shows up as highlighted the next time the list
        // is redrawn.
        boolean isSave4040 = SPUtils.get().getBoolean("is4040");
        String id = SPUtils.get().getString("door_ID");
        if (is4040) {//4040
            Equipment4040 equipment4040 = mDoor4040List.get(position);
            String equipName = equipment4040.getName();
            // An empty name leaves the TextView's text untouched.
            if (!TextUtils.isEmpty(equipName)) {
                tv_name.setText(equipment4040.getName());
            }
            // Video calls are not offered for 4040 devices. setOnClickListener below makes the
            // view clickable again, so the is4040 check in that handler is what stops a call from
            // starting.
            iv_video.setImageResource(R.drawable.ic_u9vedio_unclickable);//图片不可用
            iv_video.setClickable(false);
            Log.d(TAG, "getView: " + equipment4040.getName() + "," + equipment4040.getID());
            // Highlighted only when the saved door is a 4040 and its ID equals this item's ID; a
            // saved "is4040" of false always gives the normal icon.
            if (isSave4040 && !TextUtils.isEmpty(id) && id.equals(equipment4040.getID())) {
                iv_unlock.setImageResource(R.drawable.ic_unlock_selected);
            } else {
                iv_unlock.setImageResource(R.drawable.ic_unlock_nor);
            }
        } else {
            Equipment_Mobile equipment = mDoorU9List.get(position);
            String equipName = equipment.getEQ_Name();
            if (!TextUtils.isEmpty(equipName)) {
                tv_name.setText(equipName);
            }
            Log.d(TAG, "getView: " + equipment.getEQ_Name() + "," + equipment.getEQ_CommunityID());
            // When no door is saved, or the saved door is a 4040, this branch sets neither icon.
            if (!isSave4040 && !TextUtils.isEmpty(id)) {
                // If isU9Door is true, the saved ID is compared with EQ_Num and the unlock icon is
                // highlighted; otherwise it is compared with EQ_TalkName and the video icon is
                // highlighted.
                if (SPUtils.get().getBoolean("isU9Door")) {
                    if (id.equals(equipment.getEQ_Num())) {
                        iv_unlock.setImageResource(R.drawable.ic_unlock_selected);
                    } else {
                        iv_unlock.setImageResource(R.drawable.ic_unlock_nor);
                    }
                    iv_video.setImageResource(R.drawable.ic_u9vedio_clickable);//可视频通话
                } else {
                    if (id.equals(equipment.getEQ_TalkName())) {//视频通话
                        iv_video.setImageResource(R.drawable.ic_u9vedio_selected);
                    } else {
                        iv_video.setImageResource(R.drawable.ic_u9vedio_clickable);
                    }
                    iv_unlock.setImageResource(R.drawable.ic_unlock_nor);
                }
            }
        }
        //开锁监听
        iv_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is4040) {
                    unlock2K3K(position, (ImageView) v);
                } else {
                    unlockU9(position, (ImageView) v);
                }
            }
        });
        //视频通话
        iv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkNetwork shows its own toast when it returns false.
                if (!checkNetwork()) return;//网络
                if (!is4040) {
                    Log.d(TAG, "onClick: 视频");
                    Intent intent = new Intent(mContext, CallVideoActivity.class);
                    intent.putExtra("is_call_out", true);
                    // EQ_TalkName is the call target, the same value that is compared with door_ID
                    // to highlight the video icon.
                    intent.putExtra("call_client", mDoorU9List.get(position).getEQ_TalkName());
                    mContext.startActivity(intent);
                }
            }
        });
        return holder.convertView;
    }

    /**
     * getView overwrites this on every call, so it holds whichever row was bound last; the click
     * handlers use the clicked view instead.
     */
    private ImageView iv_unlock;

    /**
     * U9开门
     * @param position
     */
    public void unlockU9(final int position, final ImageView iv_unlock) {
        // Sends the item's EQ_Num together with the house ID and token from SessionCache. The icon
        // stays disabled until a callback runs, so repeated taps send no further requests while
        // one is pending.
        try {
            //开门 锁暂时不可用
            iv_unlock.setClickable(false);
            CustomerCloudApi.toUnlock(mDoorU9List.get(position).getEQ_Num(), SessionCache.get().getHouseId(), SessionCache.get().getToken())
                    .enqueue(new Callback<Result>() {
                @Override
                public void onResponse(RequestCall<Result> call, Response<Result> response) {
                    //恢复锁可点击状态
                    iv_unlock.setClickable(true);
                    Result result = response.body();
                    // A null body gives the retry toast; a body whose state is false shows the
                    // server's message.
                    if (result != null) {
                        if (result.isState()) {//true
                            Log.d(TAG, "onResponse: U9开锁成功");
                            Toast.makeText(mContext, R.string.unlock_successful, Toast.LENGTH_SHORT).show();
                        } else {//false
                            Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, R.string.try_again, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(RequestCall<Result> call, Throwable t) {
                    //恢复锁可点击状态
                    iv_unlock.setClickable(true);
                    t.printStackTrace();
                    Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or enqueuing the request are only printed, and no
            // toast is shown.
            e.printStackTrace();
        }
    }

    /**
     * 2K3K开门
     */
    public void unlock2K3K(final int position, final ImageView iv_unlock) {
        // Follows the same flow as unlockU9, but the request carries the token, the community ID
        // and the device ID, and the reply is a ResultObj<String>.
        try {
            iv_unlock.setClickable(false);
            CustomerCloudApi.UnLockEnqueueEquipment(SessionCache.get().getToken(),
                    SessionCache.get().getCoId(), mDoor4040List.get(position).getID())
                    .enqueue(new Callback<ResultObj<String>>() {
                @Override
                public void onResponse(RequestCall<ResultObj<String>> call, Response<ResultObj<String>> response) {
                    iv_unlock.setClickable(true);
                    ResultObj<String> result = response.body();
                    if (result != null) {
                        if (result.isState()) {//true
                            Toast.makeText(mContext, R.string.unlock_successful, Toast.LENGTH_SHORT).show();
                        } else {//false
                            Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, R.string.try_again, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultObj<String>> call, Throwable t) {
                    iv_unlock.setClickable(true);
                    // Unlike unlockU9, this failure path shows only the message and prints no
                    // stack trace.
                    Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String NETSTATE_ERROR = "网络连接错误，请检查网络是否已连接";
    private static final String EDGE_ERROR = "2G 网络下无法呼叫";
    //检查当前网络状态
    private boolean checkNetwork() {
        // Starts false, so only the final else branch allows the call to proceed.
        boolean checkNetwork = false;
        // Going by the comments below, 0 means no connection and 2 means a 2G network; any other
        // value lets the call through.
        int netstate = NetWorkTools.getCurrentNetWorkType(mContext);
        //0类型网络连接错误
        if (netstate == 0) {
            Toast.makeText(mContext, NETSTATE_ERROR, Toast.LENGTH_SHORT).show();
            //2类型2G网络无法呼叫
        } else if (netstate == 2) {
            Toast.makeText(mContext, EDGE_ERROR, Toast.LENGTH_SHORT).show();
        } else {
            checkNetwork = true;
        }
        return checkNetwork;
    }

}
