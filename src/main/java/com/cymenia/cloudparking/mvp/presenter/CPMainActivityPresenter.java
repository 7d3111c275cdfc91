/*
 * Runs the main parking screen. A location listener registered through BDMaplocUtil gets each fix
 * and passes the district and street text to mHandler, which writes it to the view. It then
 * searches for parking lots around that fix with a radius argument of 3000. getInboundState and
 * getBookingState separately ask the server for the current parking record and booking, store
 * their ids in fields and push plate and time text to the view. Every callback checks getView()
 * for null first, so results that arrive after the view is detached are dropped.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.api.CloudParkingAPi;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.base.utils.TCLog;
import com.cymenia.cloudparking.entity.cloudparkingentity.ForespeakView;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingRecordView;
import com.cymenia.cloudparking.mvp.viewInterface.CPMainInterface;
import com.cymenia.cloudparking.utils.BDMaplocUtil;
import com.cymenia.cloudparking.utils.DateUtil;
import com.brirolor.http.CallUtils;
import com.brirolor.http.DataPacket;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.http.callback.ResultListCallBack;
import com.brirolor.http.callback.ResultObjCallBack;
import com.zty.utils.SessionCache;

import java.util.List;

import retrofit2.Call;

public class CPMainActivityPresenter extends MvpBasePresenter<CPMainInterface>
{
    private final static String TAG = "CPMainAtyPst";
    /**
     * Message codes for mHandler: 0 carries the address text in msg.obj, and 1 carries nothing.
     */
    private static final int LOCATION_SUCCESS = 0;
    private static final int LOCATION_FAILED = LOCATION_SUCCESS + 1;
    /**
     * Used for the BDMaplocUtil singleton and for string lookups in the location paths.
     */
    private Context mContext = null;
    private MyLocationListener mListener;
    /**
     * Read once in the constructor, so a token that changes later in SessionCache is not seen by
     * this presenter.
     */
    private String mToken;
    private String mParkingRecordId;//当前入库停车记录id
    private String mBookingId;//当前预约记录id

    public CPMainActivityPresenter(Context context)
    {
        mContext = context;
        mListener = new MyLocationListener();
        mToken = SessionCache.get().getToken();
    }

    /**
     * Null until getInboundState finds a record with an empty end time, and reset to null when a
     * later query finds none.
     */
    public String getParkingRecordId()
    {
        return mParkingRecordId;
    }

    public String getmBookingId()
    {
        return mBookingId;
    }

    /**
     * The listener is registered only here, so reLocate results reach this presenter only after
     * startLocate has run.
     */
    public void startLocate()
    {
        getView().updateLocationTextView(mContext.getString(R.string.tv_current_location_running));

        BDMaplocUtil.get(mContext).registerListener(mListener);
        BDMaplocUtil.get(mContext).start();
    }

    /**
     * Unregisters first, so a fix that is delivered while the client stops no longer reaches
     * mListener.
     */
    public void stopLocate()
    {
        BDMaplocUtil.get(mContext).unregisterListener();
        BDMaplocUtil.get(mContext).stop();
    }

    /**
     * Resets the text to the running message, then only asks the already started client for a new
     * fix.
     */
    public void reLocate()
    {
        getView().updateLocationTextView(mContext.getString(R.string.tv_current_location_running));

        BDMaplocUtil.get(mContext).requestLocation();
    }

    /**
     * Never touches the view's text directly; it goes through mHandler, which checks the view
     * again when the message runs.
     */
    private class MyLocationListener implements BDMaplocUtil.TCLocationListener
    {
        @Override
        public void onReceiveLocation(BDLocation bdLocation)
        {
            TCLog.i(TAG, "获取定位信息");
            // A null location or a location type of 167 counts as failure.
            if (bdLocation == null || bdLocation.getLocType() == 167)
            {
                if (getView() != null)
                {
                    // Both branches post only while a view is attached; the handler drops a message
                    // that runs after detach.
                    mHandler.obtainMessage(LOCATION_FAILED).sendToTarget();
                }
            } else
            {
                // District and street are joined with no separator, so "A" and "B" give "AB".
                StringBuilder sb = new StringBuilder();
                sb.append(bdLocation.getDistrict());
                sb.append(bdLocation.getStreet());
                if (getView() != null)
                {
                    mHandler.obtainMessage(LOCATION_SUCCESS, sb.toString()).sendToTarget();
                    // The lot search starts only while a view is attached, after the address
                    // message has been queued.
                    getParkingLot(bdLocation.getLatitude(), bdLocation.getLongitude());
                }

            }
        }
    }

    /**
     * Passes null as the second argument and the coordinates as strings; the result or null
     * replaces the view's lot list.
     */
    private void getParkingLot(double latitude, double longitude)
    {
        Log.i(TAG, "latitude=" + latitude + " longitude=" + longitude);

        Call<ResultList<ParkingLotView>> call = CloudParkingAPi.searchParkingLotByMap(mToken, null,
                String.valueOf(latitude), String.valueOf(longitude), 3000);

        call.enqueue(new ResultListCallBack<ParkingLotView>()
        {
            @Override
            public void onSuccess(List<ParkingLotView> list)
            {
                if (getView() != null)
                {
                    getView().updateParkingLot(list);
                }
            }

            @Override
            public void onFail(String err)
            {
                TCLog.i(TAG, err);
                if (getView() != null)
                {
                    // Failure sends null, the same as a failed location fix does in mHandler.
                    getView().updateParkingLot(null);
                }
            }
        });
    }

    public void getInboundState()
    {
        // Asks for parking records with the arguments "", 0 and 20, and only the records returned
        // in this one response are scanned.
        Call<ResultObj<DataPacket<ParkingRecordView>>> call = CloudParkingAPi.searchParkingRecord(mToken, "", 0, 20);
        CallUtils.addCall(call);
        call.enqueue(new ResultObjCallBack<DataPacket<ParkingRecordView>>()
        {
            @Override
            public void onSuccess(DataPacket<ParkingRecordView> obj)
            {
                if (getView() == null)
                {
                    return;
                }
                // Any exception while reading the records is printed, and the view and
                // mParkingRecordId are left as they were.
                try
                {
                    if (obj.getCount() > 0)
                    {
                        List<ParkingRecordView> records = obj.getList();
                        for (ParkingRecordView record : records)
                        {
                            // The first record in list order with an empty end time counts as the
                            // open one, and later records are ignored.
                            if (TextUtils.isEmpty(record.getEndTime()))
                            {
                                mParkingRecordId = record.getID();
                                // Elapsed time from the record's start time to now, as text
                                // produced by DateUtil.
                                String time = DateUtil.getDuration(record.getStartTime(), DateUtil.getCurDateTime());
                                time = String.format(getView().getStrById(R.string.already_inbound_colon), time);
                                // The plate is split into its first character and the rest:
                                // "ABC123" gives "A" and "BC123".
                                getView().setInboundState(record.getCarNo().substring(0, 1), record.getCarNo().substring(1), time);
                                return;
                            }
                        }
                    }
                    // Reached when the count is 0 or no record is open, so the stored id is
                    // cleared before the tips are shown.
                    mParkingRecordId = null;
                    getView().setInboundStateTips();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String err)
            {
                // Failure only logs, so the view and mParkingRecordId keep their previous state.
                Log.w(TAG, err);
            }
        });
    }

    public void getBookingState()
    {
        Call<ResultObj<DataPacket<ForespeakView>>> call = CloudParkingAPi.searchForespeak(mToken, "", 0, 20);
        CallUtils.addCall(call);
        call.enqueue(new ResultObjCallBack<DataPacket<ForespeakView>>()
        {
            @Override
            public void onSuccess(DataPacket<ForespeakView> obj)
            {
                if (getView() == null)
                {
                    return;
                }
                // Only states 4 and 1 are handled. The first booking in list order that has either
                // state wins, and other states are skipped.
                if (obj.getCount() > 0)
                {
                    List<ForespeakView> records = obj.getList();
                    for (ForespeakView booking: records)
                    {
                        if (booking.getIsState() == 4)
                        {
                            mBookingId = booking.getID();
                            // The order of the arguments is the reverse of getInboundState: it
                            // gives the time from now until the booking starts.
                            String time = DateUtil.getDuration(DateUtil.getCurDateTime(), booking.getStartTime());
                            // When DateUtil returns exactly "00:00", the start time has come and a
                            // fixed message replaces the countdown.
                            if (("00:00").equals(time))
                            {
                                time = getView().getStrById(R.string.the_time_has_come_to_booking_inbound);
                            } else
                            {
                                time = String.format(getView().getStrById(R.string.from_the_time_of_booking_colon), time);
                            }
                            getView().setBookingState(booking.getCarNo().substring(0, 1), booking.getCarNo().substring(1), time);
                            return;

                        } else if (booking.getIsState() == 1)
                        {
                            mBookingId = booking.getID();
                            // State 1 shows the unpaid string in place of a time.
                            getView().setBookingState(booking.getCarNo().substring(0, 1), booking.getCarNo().substring(1), getView().getStrById(R.string.unpaid));
                            return;
                        }
                    }
                }
                // No matching booking: the id is cleared so getmBookingId returns null.
                mBookingId = null;
                getView().setBookingStateTips();
            }

            @Override
            public void onFail(String err)
            {
                Log.w(TAG, err);
            }
        });
    }

    /**
     * 定位成功显示所在区域及街道
     * 定位失败显示定位错误信息
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        // Drops every message once the view is gone, so a location result posted before detach
        // cannot touch a dead view.
        @Override
        public void dispatchMessage(Message msg)
        {
            if (getView() == null)
            {
                return;
            }
            switch (msg.what)
            {
                case LOCATION_SUCCESS:
                    getView().updateLocationTextView((String) msg.obj);
                    break;
                case LOCATION_FAILED:
                    getView().updateLocationTextView(mContext.getString(R.string.location_error));
                    // A failed fix also clears the lot list by sending null.
                    getView().updateParkingLot(null);
                    break;
            }
        }
    };
}
