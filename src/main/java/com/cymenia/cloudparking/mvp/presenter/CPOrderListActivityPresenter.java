/*
 * Loads one parking record with its orders, and fetches the payment information for that record.
 * The caller sets the record id with setRecordId before calling getOrderList or getOrderInfo,
 * because both requests send it along with the session token. getOrderList hands the record and
 * its orders to the view, or shows a message and asks the view to finish when there are no orders
 * or the request fails. getOrderInfo first checks that the session has a house, then passes the
 * server's order to the view's toPay. The page counter is only read and written by the view;
 * neither request sends it.
 */
package com.cymenia.cloudparking.mvp.presenter;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.api.CloudParkingAPi;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.entity.cloudparkingentity.PLOrder;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingRecordOrderView;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingRecordView;
import com.cymenia.cloudparking.entity.cloudparkingentity.ResultObjList;
import com.cymenia.cloudparking.mvp.viewInterface.CPOrderListInterface;
import com.brirolor.http.CallUtils;
import com.brirolor.http.ResultObj;
import com.brirolor.http.callback.ResultObjCallBack;
import com.zty.utils.SessionCache;

import java.util.List;

import retrofit2.Call;

public class CPOrderListActivityPresenter extends MvpBasePresenter<CPOrderListInterface> {

    public static final int PAGE_SIZE = 20;
    private static final String TAG = "CPOrderListAtyPst";

    /**
     * The token is static and shared by every instance: a new presenter overwrites it. The record id
     * is this screen's own.
     */
    private static String mToken;
    private String mRecordId;
    /**
     * Pages start at 1, and getCurMaxRaws multiplies by PAGE_SIZE, so page 3 gives 60 rows.
     */
    private int mCurPage = 1;

    public CPOrderListActivityPresenter() {
        mToken = SessionCache.get().getToken();
    }

    public void addCurPage() {
        mCurPage++;
    }

    public int getCurMaxRaws() {
        return mCurPage * PAGE_SIZE;
    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int mCurPage) {
        this.mCurPage = mCurPage;
    }

    public String getRecordId() {
        return mRecordId;
    }

    public void setRecordId(String recordId) {
        mRecordId = recordId;
    }

    /**
     * 获取停车订单列表
     */
    public void getOrderList(boolean showLoading) {
        // 显示加载进度弹窗
        if (showLoading) {
            // getView() is used here without a null check, so a view must be attached whenever
            // showLoading is true.
            getView().showLoading();
        }

        Call<ResultObj<ResultObjList<ParkingRecordView, ParkingRecordOrderView>>> call =
                CloudParkingAPi.getParkingRecordById(mToken, mRecordId);
        CallUtils.addCall(call);
        call.enqueue(new ResultObjCallBack<ResultObjList<ParkingRecordView, ParkingRecordOrderView>>() {
            @Override
            public void onSuccess(ResultObjList<ParkingRecordView, ParkingRecordOrderView> obj) {
                if (getView() != null) {
                    getView().hideLoading();
                    // 设置数据到界面上
                    ParkingRecordView record = obj.getParkingRecord();
                    // With no record, the loading dialog is already hidden, but setData is never
                    // called and no message is shown.
                    if (record == null) {
                        return;
                    }
                    List<ParkingRecordOrderView> list = obj.getOrderList();
                    getView().setData(record, list);

                    // A null or empty order list shows a message and finishes the screen with -200
                    // after the data has been set; otherwise load-more is stopped.
                    if (list == null || list.size() == 0) {
                        getView().showMsg(R.string.get_order_null);
                        getView().toFinish(-200);
                    } else {
                        getView().stopLoadMore();
                    }


                }

            }

            @Override
            public void onFail(String err) {
                if (getView() != null) {
                    // 请求失败
                    getView().showMsg(err);
                    getView().hideLoading();
                    getView().toFinish(-200);
                }

            }
        });

    }

    /**
     * 获取支付所需要的信息
     */
    public void getOrderInfo() {
        // Without a house in the session, a message asks the user to log in again and no request
        // is made.
        if (SessionCache.get().getHouse() == null) {
            getView().showMsg(R.string.app_err_please_login_again);
            return;
        }

        // 显示加载进度弹窗
        getView().showLoading();

        // 请求数据
        Call<ResultObj<PLOrder>> call = CloudParkingAPi.checkPayOrder(mToken, mRecordId);
        CallUtils.addCall(call);
        call.enqueue(new ResultObjCallBack<PLOrder>() {
            @Override
            public void onSuccess(PLOrder obj) {
                if (getView() == null) {
                    return;
                }
                // The PLOrder from the server goes straight to toPay; this presenter keeps no
                // reference to it.
                getView().hideLoading();
                getView().toPay(obj);
            }

            @Override
            public void onFail(String err) {
                // A failure here leaves the screen open, unlike getOrderList, which finishes it.
                if (getView() != null) {
                    // 请求失败
                    getView().showMsg(err);
                    getView().hideLoading();
                }
            }
        });

    }

}
