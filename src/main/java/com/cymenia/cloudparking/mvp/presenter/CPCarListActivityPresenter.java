/*
 * Drives the user's car list screen: it loads the cars, deletes one or changes its lock, and
 * reloads the list with a loading indicator after each successful change. It keeps the same page
 * fields as the booking presenter, but the car request takes no paging arguments. The whole list
 * therefore comes back each time, and load-more is stopped after every successful load. Callbacks
 * touch the view only while getView() is not null.
 */
package com.cymenia.cloudparking.mvp.presenter;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.api.CloudParkingAPi;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.entity.cloudparkingentity.HouseCarView;
import com.cymenia.cloudparking.mvp.viewInterface.CPCarListInterface;
import com.brirolor.http.CallUtils;
import com.brirolor.http.Result;
import com.brirolor.http.ResultList;
import com.brirolor.http.callback.ResultCallBack;
import com.brirolor.http.callback.ResultListCallBack;
import com.zty.utils.SessionCache;

import java.util.List;

import retrofit2.Call;

public class CPCarListActivityPresenter extends MvpBasePresenter<CPCarListInterface> {
    public static final int PAGE_SIZE = 20;

    /**
     * Static, so all instances share it, and each constructor overwrites it with the current
     * session token.
     */
    private static String mToken;
    private int mCurPage;

    public void addCurPage() {
        mCurPage += 1;
    }

    /**
     * Page count times 20, e.g. page 2 gives 40. getCarList itself sends no row count.
     */
    public int getCurMaxRaws() {
        return mCurPage * PAGE_SIZE;
    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int curPage) {
        mCurPage = curPage;
    }

    public CPCarListActivityPresenter() {
        mCurPage = 1;
        mToken = SessionCache.get().getToken();
    }

    public void getCarList(final boolean showLoading) {
        if (showLoading) {
            getView().showLoading();
        }

        Call<ResultList<HouseCarView>> call = CloudParkingAPi.getMyCarList(mToken);
        CallUtils.addCall(call);
        call.enqueue(new ResultListCallBack<HouseCarView>() {
            @Override
            public void onSuccess(List<HouseCarView> obj) {
                if (getView() != null) {
                    getView().hideLoading();

                    // Passed on even when null or empty, so the view can clear stale rows before
                    // the empty message.
                    getView().setData(obj);
                    if(obj ==null || obj.size() ==0){
                        getView().showMsg(R.string.no_car_info);
                    }
                    // Called every time because the full list arrives in one reply, with no
                    // further page to fetch.
                    getView().stopLoadMore();
                }
            }

            @Override
            public void onFail(String err) {
                if (getView() != null) {
                    getView().showMsg(err);
                    getView().hideLoading();
                }
            }
        });
    }

    /**
     * The list is reloaded only on success. A failure keeps the rows shown before.
     */
    public void delCar(String carId) {
        getView().showLoading();

        Call<Result> call =CloudParkingAPi.delHouseCarById(mToken, carId);
        CallUtils.addCall(call);
        call.enqueue(new ResultCallBack() {
            @Override
            public void onSuccess() {
                if (getView() != null) {
                    getView().showMsg(R.string.del_successful);
                    getView().hideLoading();
                    getCarList(true);
                }
            }

            @Override
            public void onFail(String err) {
                if (getView() != null) {
                    getView().showMsg(err);
                    getView().hideLoading();
                }
            }
        });
    }

    /**
     * Only carId is sent. isLock is not part of the request and only chooses between the lock and
     * unlock success messages.
     */
    public void updateCarLock(String carId, final boolean isLock) {
        getView().showLoading();

        Call<Result> call =CloudParkingAPi.updateCarLock(mToken, carId);
        CallUtils.addCall(call);
        call.enqueue(new ResultCallBack() {
            @Override
            public void onSuccess() {
                if (getView() != null) {
                    getView().showMsg(isLock ? R.string.car_lock_successful : R.string.car_unlock_successful);
                    getView().hideLoading();
                    // Reloads so the list shows the lock state now held by the server.
                    getCarList(true);
                }
            }

            @Override
            public void onFail(String err) {
                if (getView() != null) {
                    getView().showMsg(err);
                    getView().hideLoading();
                }
            }
        });
    }
}
