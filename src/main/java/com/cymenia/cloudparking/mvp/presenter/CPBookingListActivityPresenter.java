/*
 * Drives the booking list screen: it loads bookings for the session token, cancels one, turns one
 * into an order for payment, loads the user's cars for the add dialog and submits a new booking.
 * Each request is registered with CallUtils and then enqueued, and each callback checks that
 * getView() is not null before touching the view. Paging grows the requested row count, so
 * getBookingList always reads from row 0 up to mCurPage*PAGE_SIZE rows. getCarList has to run
 * before addBooking, because addBooking picks the car by index from the list that getCarList
 * stores.
 */
package com.cymenia.cloudparking.mvp.presenter;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.api.CloudParkingAPi;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.entity.cloudparkingentity.Forespeak;
import com.cymenia.cloudparking.entity.cloudparkingentity.ForespeakView;
import com.cymenia.cloudparking.entity.cloudparkingentity.HouseCarView;
import com.cymenia.cloudparking.entity.cloudparkingentity.PLOrder;
import com.cymenia.cloudparking.mvp.viewInterface.CPBookingListInterface;
import com.cymenia.cloudparking.utils.DateUtil;
import com.brirolor.http.CallUtils;
import com.brirolor.http.DataPacket;
import com.brirolor.http.Result;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.http.callback.ResultCallBack;
import com.brirolor.http.callback.ResultListCallBack;
import com.brirolor.http.callback.ResultObjCallBack;
import com.zty.utils.SessionCache;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CPBookingListActivityPresenter extends MvpBasePresenter<CPBookingListInterface>{
    /**
     * Rows per page, used only to scale the cumulative row count.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Static, so all instances share it, and each constructor overwrites it with the current
     * session token.
     */
    private static String mToken;
    private int mCurPage;
    /**
     * Static and shared by all instances. getCarList fills it in the same order as the plate names
     * given to showAddDialog, so a dialog index picks the matching car in addBooking.
     */
    private static List<HouseCarView> mCarList = new ArrayList<>();

    public void addCurPage() {
        mCurPage += 1;
    }

    /**
     * Total rows wanted so far, e.g. page 3 gives 60. It is both the request size and the
     * threshold for ending load-more.
     */
    public int getCurMaxRaws() {
        return mCurPage*PAGE_SIZE;
    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int curPage) {
        mCurPage = curPage;
    }

    public CPBookingListActivityPresenter() {
        // Page 1 makes the first request ask for 20 rows.
        mCurPage = 1;
        mToken = SessionCache.get().getToken();
    }

    public void getBookingList(final boolean showLoading) {
        if (showLoading) {
            getView().showLoading();
        }
        // Empty search text, offset 0 and the cumulative count: each call returns the whole list
        // up to the current page, not just the newest page.
        Call<ResultObj<DataPacket<ForespeakView>>> call = CloudParkingAPi.searchForespeak(mToken, "",0,getCurMaxRaws());
        CallUtils.addCall(call);
        call.enqueue(new ResultObjCallBack<DataPacket<ForespeakView>>() {
            @Override
            public void onSuccess(DataPacket<ForespeakView> obj) {
                if (getView() != null) {
                    getView().hideLoading();
                    // With no packet at all, the screen shows a retry message and closes.
                    if (obj == null) {
                        getView().showMsg(R.string.try_again);
                        getView().hideLoading();
                        getView().toFinish();
                    } else {
                        // The list is handed over even when null or empty, which lets the view
                        // clear old rows.
                        getView().setData(obj.getList());
                        if(obj.getList() ==null || obj.getList().size() ==0){
                            getView().showMsg(R.string.no_booking);
                        }
                        // A shorter reply than requested means nothing is left. With mCurPage 2, a
                        // reply of 35 rows is below 40, so load-more stops.
                        if (obj.getList() == null || obj.getList().size() < getCurMaxRaws()) {
                            getView().stopLoadMore();
                        }
                    }
                }
            }

            @Override
            public void onFail(String err) {
                if (getView() != null) {
                    getView().showMsg(err);
                    getView().hideLoading();
                    getView().toFinish();
                }
            }
        });
    }

    /**
     * On success it reloads without a loading indicator, using the current page count.
     */
    public void toCancel(String ID) {
        getView().showLoading();
        Call<Result> call =CloudParkingAPi.cancelForespeak(mToken, ID);
        CallUtils.addCall(call);
        call.enqueue(new ResultCallBack() {
            @Override
            public void onSuccess() {
                if (getView() != null) {
                    getView().showMsg(R.string.cancelled);
                    getView().hideLoading();
                    getBookingList(false);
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
     * Turns the booking id into an order and hands it to toPay. A failure closes the screen.
     */
    public void getBookingOrder(String id) {
        Call<ResultObj<PLOrder>> call =CloudParkingAPi.addOrderByForespeak(mToken, id);
        CallUtils.addCall(call);
        call.enqueue(new ResultObjCallBack<PLOrder>() {
            @Override
            public void onSuccess(PLOrder obj) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().toPay(obj);
                }
            }

            @Override
            public void onFail(String err) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().showMsg(err);
                    getView().toFinish();
                }
            }
        });
    }

    public void getCarList() {
        getView().showLoading();

        Call<ResultList<HouseCarView>> call = CloudParkingAPi.getMyCarList(mToken);
        CallUtils.addCall(call);
        call.enqueue(new ResultListCallBack<HouseCarView>() {
            @Override
            public void onSuccess(List<HouseCarView> obj) {
                if (getView() != null) {
                    getView().hideLoading();

                    // An empty reply leaves mCarList as it was and asks the user to add a car
                    // first.
                    if(obj.isEmpty()){
                        getView().showMsg(R.string.add_car_before_booking);
                    }else{
                        // Replaces the cached cars so their indices line up with the cars array
                        // built next.
                        mCarList.clear();
                        mCarList.addAll(obj);

                        String[] cars = new String[obj.size()];
                        for (int i = 0; i < obj.size(); i++) {
                            cars[i] = obj.get(i).getCarNo();
                        }

                        getView().showAddDialog(cars);
                    }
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
     * index must be a valid position in mCarList as filled by the last getCarList, or get throws
     * IndexOutOfBoundsException.
     */
    public void addBooking(int index, String standId, String startTime, String endTime) {
        // No house in the session means a re-login message and no request.
        if (SessionCache.get().getHouse() == null) {
            getView().showMsg(R.string.app_err_please_login_again);
        } else {
            getView().showLoading();

            // Each time text is prefixed with the current date and a space, so start and end both
            // fall on today.
            String start = DateUtil.getCurDate() + " " + startTime;
            String end = DateUtil.getCurDate() + " " + endTime;

            Call<ResultObj<Forespeak>> call =CloudParkingAPi.addForespeak(mToken, new Forespeak(SessionCache.get().getHouseId(), mCarList.get(index).getID(), standId, start, end));
            CallUtils.addCall(call);
            call.enqueue(new ResultObjCallBack<Forespeak>() {
                @Override
                public void onSuccess(Forespeak obj) {
                    if (getView() != null) {
                        getView().hideAddDialog();
                        getView().showMsg(R.string.booking_successful);
                        getView().hideLoading();
                        // Reloads quietly after the dialog closes so the new booking appears.
                        getBookingList(false);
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
}
