/*
 * Loads the user's parking records for a paged list. addCurPage raises the page counter, and each
 * request asks for every row up to the current page starting at offset 0, so the view receives the
 * whole list loaded so far. A response shorter than that size tells the view to stop loading more.
 */
package com.cymenia.cloudparking.mvp.presenter;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.api.CloudParkingAPi;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingRecordView;
import com.cymenia.cloudparking.mvp.viewInterface.CPRecordListInterface;
import com.brirolor.http.CallUtils;
import com.brirolor.http.DataPacket;
import com.brirolor.http.ResultObj;
import com.brirolor.http.callback.ResultObjCallBack;
import com.zty.utils.SessionCache;

import retrofit2.Call;

public class CPRecordListActivityPresenter extends MvpBasePresenter<CPRecordListInterface> {
    public static final int PAGE_SIZE = 20;
    private static String mToken;
    private int mCurPage = 1;

    public CPRecordListActivityPresenter() {
        mToken = SessionCache.get().getToken();
    }

    public void addCurPage() {
        mCurPage++;
    }

    /**
     * Used as the row count of each request; for example, page 3 asks for 60 rows from offset 0.
     */
    public int getCurMaxRaws() {
        return mCurPage * PAGE_SIZE;
    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int mCurPage) {
        this.mCurPage = mCurPage;
    }

    /**
     * 获取停车记录列表
     */
    public void getRecordList(boolean showLoading) {
        // 显示加载进度弹窗
        if (showLoading) {
            getView().showLoading();
        }
        // The offset stays 0 while the count grows, so each load-more fetches the earlier pages
        // again.
        Call<ResultObj<DataPacket<ParkingRecordView>>> call =
                CloudParkingAPi.searchParkingRecord(mToken, "", 0, getCurMaxRaws());
        CallUtils.addCall(call);
        call.enqueue(new ResultObjCallBack<DataPacket<ParkingRecordView>>() {
            @Override
            public void onSuccess(DataPacket<ParkingRecordView> obj) {
                if (getView() != null) {
                    getView().hideLoading();
                    // A null packet is treated as an error: a retry message is shown and the
                    // screen finishes.
                    if (obj == null) {
                        getView().showMsg(R.string.try_again);
                        getView().hideLoading();
                        getView().toFinish();
                        return;
                    }

                    getView().setData(obj.getList());
                    if (obj.getList() == null || obj.getList().size() == 0) {
                        getView().showMsg(R.string.no_parking_record);
                    }
                    // For example, page 2 expects 40 rows, so 35 returned means the end was
                    // reached and load-more stops; a null list also stops it.
                    if (obj.getList() == null ||
                            obj.getList().size() < getCurMaxRaws()) {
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
                    getView().toFinish();
                }

            }
        });

    }
}
