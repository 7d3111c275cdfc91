/*
 * Adds a new car or updates an existing one for the session's house, once checkParams confirms
 * that a house is in the session and both parts of the plate are filled in. The two parts are
 * joined with no separator to form the plate sent to the server. On success the view shows a
 * message and saveSuccessful is called. On failure the error text is shown and the loading
 * indicator is hidden.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.text.TextUtils;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.api.CloudParkingAPi;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.entity.cloudparkingentity.HouseCar;
import com.cymenia.cloudparking.mvp.viewInterface.CPCarEditInterface;
import com.brirolor.http.CallUtils;
import com.brirolor.http.ResultObj;
import com.brirolor.http.callback.ResultObjCallBack;
import com.zty.utils.SessionCache;

import retrofit2.Call;

public class CPCarEditActivityPresenter extends MvpBasePresenter<CPCarEditInterface>{
    /**
     * Static and shared across instances; each constructor overwrites it with the session token.
     */
    private static String mToken;

    public CPCarEditActivityPresenter() {
        mToken = SessionCache.get().getToken();
    }

    public void add(String carId, String carNum) {
        if (checkParams(carId, carNum)) {
            getView().showLoading();
            // The plate is the two inputs joined directly, e.g. "A" and "12345" give "A12345".
            HouseCar car = new HouseCar(SessionCache.get().getHouseId(), carId + carNum);

            Call<ResultObj<HouseCar>> call = CloudParkingAPi.addHouseCar(mToken,car);
            CallUtils.addCall(call);
            call.enqueue(new ResultObjCallBack<HouseCar>() {
                @Override
                public void onSuccess(HouseCar obj) {
                    if (getView() != null) {
                        getView().showMsg(R.string.add_successful);
                        getView().hideLoading();
                        getView().saveSuccessful();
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

    public void edit(HouseCar car, String carId, String carNum) {
        if (checkParams(carId, carNum)) {
            getView().showLoading();
            // Sets the plate on the caller's own object before the request, so that object holds
            // the new plate even if the update fails.
            car.setCarNo(carId+carNum);

            Call<ResultObj<HouseCar>> call = CloudParkingAPi.updateHouseCar(mToken,car);
            CallUtils.addCall(call);
            call.enqueue(new ResultObjCallBack<HouseCar>() {
                @Override
                public void onSuccess(HouseCar obj) {
                    if (getView() != null) {
                        getView().showMsg(R.string.save_successful);
                        getView().hideLoading();
                        getView().saveSuccessful();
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

    /**
     * Checks run in order, the session house first and then both fields. Only the first failing
     * check shows its message. A false result means the caller sends no request.
     */
    boolean checkParams(String carId, String carNum) {
        if (SessionCache.get().getHouse() == null) {
            getView().showMsg(R.string.app_err_please_login_again);
            return false;
        } else if (TextUtils.isEmpty(carId)||TextUtils.isEmpty(carNum)) {
            getView().showMsg(R.string.please_enter_full_car_num);
            return false;
        } else {
            return true;
        }
    }
}
