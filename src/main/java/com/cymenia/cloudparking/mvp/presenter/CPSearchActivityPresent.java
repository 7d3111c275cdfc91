/*
 * Searches parking lots by keyword, one page at a time, and gives the results to the search view.
 * It uses a plain Retrofit Callback, so it checks the body's state itself. A false state shows the
 * server's message, a successful state replaces the view's list, and a network failure shows a
 * retry message.
 */
package com.cymenia.cloudparking.mvp.presenter;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.api.CloudParkingAPi;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;
import com.cymenia.cloudparking.mvp.viewInterface.CPSearchInterface;
import com.brirolor.http.CallUtils;
import com.brirolor.http.DataPacket;
import com.brirolor.http.ResultObj;
import com.zty.utils.SessionCache;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CPSearchActivityPresent extends MvpBasePresenter<CPSearchInterface> {

    private String mToken;

    public CPSearchActivityPresent() {
        mToken = SessionCache.get().getToken();
    }

    /**
     * 关键词搜索停车场
     */
    public void  search (String keyWord, int pageIndex, int pageSize) {
        // pageIndex and pageSize pass straight through, so the caller owns the paging.
        Call<ResultObj<DataPacket<ParkingLotView>>> call = CloudParkingAPi.searchParkingLot(mToken, keyWord, pageIndex, pageSize);
        CallUtils.addCall(call);
        call.enqueue(new Callback<ResultObj<DataPacket<ParkingLotView>>>() {
            @Override
            public void onResponse(Call<ResultObj<DataPacket<ParkingLotView>>> call, Response<ResultObj<DataPacket<ParkingLotView>>> response) {
                // A missing view or an empty body ends with no view update and no message.
                if (getView() == null || response.body() == null) {
                    return;
                }

                ResultObj<DataPacket<ParkingLotView>> result = response.body();
                // A false state shows the server's own message and leaves the list on screen
                // unchanged.
                if (!result.isState()) {
                    getView().showMsg(result.getMsg());
                    return;
                }

                // When the count is 0 the list is emptied, so results from the previous search
                // don't stay on screen.
                if (result.getData().getCount() > 0) {
                    // getData() is used without a null check, so a response with a true state must
                    // carry a packet.
                    getView().updateListView(result.getData().getList());
                } else {
                    getView().updateListView(new ArrayList<ParkingLotView>());
                }
            }

            @Override
            public void onFailure(Call<ResultObj<DataPacket<ParkingLotView>>> call, Throwable t) {
                if (getView() != null) {
                    // A network failure shows a generic retry message and keeps the list already
                    // on screen.
                    getView().showMsg(R.string.try_again);
                }
            }
        });
    }
}
