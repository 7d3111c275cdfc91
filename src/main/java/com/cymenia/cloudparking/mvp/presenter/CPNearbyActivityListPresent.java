/*
 * Locates the device through BDMaplocUtil for the nearby-lots screen. Each fix is written to the
 * view straight from the listener, and then lots are searched around it with a radius argument of
 * 3000. The last successful result is kept in mParkingLotViewList. getTotalList returns it as it
 * is, and getReservaleList returns a filtered, sorted copy. stopLocate only unregisters the
 * listener and leaves the client running.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.api.CloudParkingAPi;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.base.utils.TCLog;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;
import com.cymenia.cloudparking.mvp.viewInterface.CPNearbyListInterface;
import com.cymenia.cloudparking.utils.BDMaplocUtil;
import com.brirolor.http.CallUtils;
import com.brirolor.http.ResultList;
import com.brirolor.http.callback.ResultListCallBack;
import com.zty.utils.SessionCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;

public class CPNearbyActivityListPresent extends MvpBasePresenter<CPNearbyListInterface>
{
    private static final String TAG = CPNearbyActivityListPresent.class.getSimpleName();
    /**
     * Null until a search succeeds; a failed search leaves the previous list in place.
     */
    private List<ParkingLotView> mParkingLotViewList = null;
    private Context mContext = null;
    private MyLocationListener mListener;
    private String mToken;
    /**
     * Orders lots by fixed plus temp count, largest first: totals 5 and 3 put 5 ahead. Equal totals
     * keep their order.
     */
    Comparator<ParkingLotView> mComparator = new Comparator<ParkingLotView>()
    {
        @Override
        public int compare(ParkingLotView lhs, ParkingLotView rhs)
        {
            int ltotal = lhs.getNowTotalFixed() + lhs.getNowTotalTemp();
            int rtotal = rhs.getNowTotalFixed() + rhs.getNowTotalTemp();
            return Integer.compare(rtotal, ltotal);
        }
    };

    public CPNearbyActivityListPresent(Context context)
    {
        mContext = context;
        mListener = new MyLocationListener();
        mToken = SessionCache.get().getToken();
    }

    public void startLocate()
    {
        getView().updateLocationTextView(mContext.getString(R.string.tv_current_location_running));

        BDMaplocUtil.get(mContext).registerListener(mListener);
        BDMaplocUtil.get(mContext).start();
    }

    /**
     * Unlike startLocate, this does not call stop on the client.
     */
    public void stopLocate()
    {
        BDMaplocUtil.get(mContext).unregisterListener();

    }

    public void reLocate()
    {
        getView().updateLocationTextView(mContext.getString(R.string.tv_current_location_running));

        BDMaplocUtil.get(mContext).requestLocation();
    }

    /**
     * Returns null, not an empty list, when nothing is cached. Otherwise it builds a new list of
     * lots whose fixed plus temp count is above 0, which may be empty. Totals 0, 5 and 3 give the
     * lots with 5 and 3, in that order.
     */
    public List<ParkingLotView> getReservaleList()
    {
        List<ParkingLotView> reservableList;

        if (mParkingLotViewList == null || mParkingLotViewList.isEmpty())
        {
            reservableList = null;
        } else
        {
            reservableList = new ArrayList<>();

            for (ParkingLotView lotView: mParkingLotViewList)
            {
                int totalPl = lotView.getNowTotalFixed() + lotView.getNowTotalTemp();
                if (totalPl > 0)
                {
                    reservableList.add(lotView);
                }
            }
            Collections.sort(reservableList, mComparator);
        }
        return reservableList;
    }

    /**
     * The cached list itself, unfiltered and in server order.
     */
    public List<ParkingLotView> getTotalList()
    {
        return mParkingLotViewList;
    }

    private class MyLocationListener implements BDMaplocUtil.TCLocationListener
    {
        @Override
        public void onReceiveLocation(BDLocation bdLocation)
        {
            TCLog.i(TAG, "获取定位信息");
            // Same failure rule as the main screen, a null location or type 167, but the view is
            // updated directly with the error text and a null list.
            if (bdLocation == null || bdLocation.getLocType() == 167)
            {
                if (getView() != null)
                {
                    getView().updateLocationTextView(mContext.getString(R.string.location_error));
                    getView().updateParkingLot(null, true);
                }
            } else
            {
                StringBuilder sb = new StringBuilder();
                sb.append(bdLocation.getDistrict());
                sb.append(bdLocation.getStreet());
                if (getView() != null)
                {
                    getView().updateLocationTextView(sb.toString());
                    getParkingLot(bdLocation.getLatitude(), bdLocation.getLongitude());
                }

            }
        }
    }

    private void getParkingLot(double latitude, double longitude)
    {
        Call<ResultList<ParkingLotView>> call = CloudParkingAPi.searchParkingLotByMap(mToken, null,
                String.valueOf(latitude), String.valueOf(longitude), 3000);
        CallUtils.addCall(call);
        call.enqueue(new ResultListCallBack<ParkingLotView>()
        {
            @Override
            public void onSuccess(List<ParkingLotView> list)
            {
                // Cached even when no view is attached, so a later getTotalList or
                // getReservaleList still sees the result.
                mParkingLotViewList = list;
                if (getView() != null)
                {
                    getView().updateParkingLot(list, true);
                }
            }

            @Override
            public void onFail(String err)
            {
                TCLog.i(TAG, err);
                if (getView() != null)
                {
                    // Null is shown to the view, but mParkingLotViewList keeps its last successful
                    // list.
                    getView().updateParkingLot(null, true);
                }
            }
        });
    }
}
