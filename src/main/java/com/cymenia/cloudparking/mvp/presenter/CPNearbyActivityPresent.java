/*
 * Drives a map screen that shows the user's position and the parking lots near it. startLocate
 * registers the inner listener with BDMaplocUtil and starts it, and stopLocate unregisters it.
 * Each location the listener receives becomes MyLocationData for the view. While a view is
 * attached, that location also starts a lot search whose result list goes to updateParkingLot, or
 * null if the search fails.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.cymenia.cloudparking.api.CloudParkingAPi;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.base.utils.TCLog;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;
import com.cymenia.cloudparking.mvp.viewInterface.CPNearbyInterface;
import com.cymenia.cloudparking.utils.BDMaplocUtil;
import com.brirolor.http.CallUtils;
import com.brirolor.http.ResultList;
import com.brirolor.http.callback.ResultListCallBack;
import com.zty.utils.SessionCache;

import java.util.List;

import retrofit2.Call;

public class CPNearbyActivityPresent extends MvpBasePresenter<CPNearbyInterface> {

    private static final String TAG = CPNearbyActivityPresent.class.getSimpleName();
    private Context mContext = null;
    private MyLocationListener mListener;
    /**
     * Read once from the session in the constructor, so a token that changes later isn't seen by
     * this presenter.
     */
    private String mToken;

    public CPNearbyActivityPresent(Context context) {
        mContext = context;
        mListener = new MyLocationListener();
        mToken = SessionCache.get().getToken();
    }

    /**
     * 开始定位
     */
    public void startLocate() {
        BDMaplocUtil.get(mContext).registerListener(this.mListener);
        BDMaplocUtil.get(mContext).start();
    }

    public void stopLocate() {
        BDMaplocUtil.get(mContext).unregisterListener();
    }

    /**
     * 根据经纬度获取停车场
     */
    private void getParkingLot(double latitude, double longitude) {
        // The keyword is null and the last argument is 3000; the coordinates are sent as strings
        // built with String.valueOf.
        Call<ResultList<ParkingLotView>> call = CloudParkingAPi.searchParkingLotByMap(mToken, null, String.valueOf(latitude
                ), String.valueOf(longitude), 3000);
        CallUtils.addCall(call);
        call.enqueue(new ResultListCallBack<ParkingLotView>() {
            @Override
            public void onSuccess(List<ParkingLotView> list) {
                if (getView() != null) {
                    getView().updateParkingLot(list);
                }
            }

            @Override
            public void onFail(String err) {
                TCLog.i(TAG, err);
                if (getView() != null) {
                    // A failure passes null rather than an empty list, so the view's
                    // updateParkingLot has to accept null.
                    getView().updateParkingLot(null);
                }
            }
        });
    }

    private  class MyLocationListener implements BDMaplocUtil.TCLocationListener {
        public void onReceiveLocation(BDLocation bdLocation) {
            TCLog.i(TAG, "获取定位信息");
            // A null location or location type 167 returns here, with no view update and no
            // search.
            if (bdLocation == null || bdLocation.getLocType() == 167) {
                // 服务器定位失败
                return;
            }

            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            // The search sits inside the view check, so a location that arrives with no view
            // attached neither updates the map nor starts a request.
            if (getView() != null) {
                getView().updateLocation(locData, bdLocation);
                // 获取当前位置附近的停车场
                getParkingLot(bdLocation.getLatitude(), bdLocation.getLongitude());
            }

        }
    }

}
