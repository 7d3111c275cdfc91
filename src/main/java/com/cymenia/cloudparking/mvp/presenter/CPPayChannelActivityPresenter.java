/*
 * Runs the payment screen. It builds an OrderInfo from a push payload or a PLOrder, lists the
 * payment channels, and requests Alipay or WeChat pay parameters for the order. The expected order
 * of calls is turn2OrderInfo or setPLOrderInfo first, then getChannelList. On success,
 * getChannelList records the channel ids and calls getBookingOrder, which for a booking asks the
 * server to create the order before the view shows it. getAliPayInfo and getWxPayInfo write the
 * chosen type and channel id onto mOrderInfo, check the required fields with isOrderInfoErr, and
 * hand the server's answer to the matching pay API.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.api.CloudParkingAPi;
import com.cymenia.cloudparking.api.CloudParkingPayApi;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.entity.cloudparkingentity.Forespeak;
import com.cymenia.cloudparking.entity.cloudparkingentity.OrderInfo;
import com.cymenia.cloudparking.entity.cloudparkingentity.PLOrder;
import com.cymenia.cloudparking.entity.cloudparkingentity.PayType;
import com.cymenia.cloudparking.entity.push.Extras;
import com.cymenia.cloudparking.mvp.viewInterface.CPPayChannelInterface;
import com.cymenia.pay.ali.AliPayApi;
import com.cymenia.pay.ali.AliPayInfo;
import com.cymenia.pay.wxapi.WeixinPayApi;
import com.cymenia.pay.wxapi.WxPayInfo;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.http.callback.ResultListCallBack;
import com.brirolor.http.callback.ResultObjCallBack;
import com.zty.utils.SessionCache;

import java.util.List;

import retrofit2.Call;

public class CPPayChannelActivityPresenter extends MvpBasePresenter<CPPayChannelInterface> {
    private static final String TAG = "CPPayChannelAtyPst";

    private static String mToken;

    /**
     * The order of this screen: null until an order or a booking is set.
     */
    private OrderInfo mOrderInfo;

    /**
     * Set only by a booking push; when set, getBookingOrder asks the server to create the order
     * from it.
     */
    private String mBookingId;
    /**
     * Both channel ids are filled by getChannelList and stay null when the list has no channel of
     * that type, in which case isOrderInfoErr rejects the payment.
     */
    private String mAliId;
    private String mWxId;

    public CPPayChannelActivityPresenter() {
        mToken = SessionCache.get().getToken();
    }

    public OrderInfo getOrderInfo() {
        return mOrderInfo;
    }

    /**
     * A null order finishes the screen with -200, and a fee of zero or less finishes it with 200;
     * a view must be attached.
     */
    public boolean checkOrderInfo() {
        // 检查订单信息是否正常
        if (mOrderInfo == null) {
            getView().showMsg(R.string.try_again);
            getView().toFinish(-200);
            return false;
        }

        if (mOrderInfo.getFee() <= 0) {
            getView().showMsg(R.string.order_no_total);
            getView().toFinish(200);
            return false;
        }

        return true;
    }

    public void turn2OrderInfo(Extras extras) {
        if (extras == null) {
            return;
        }
        String exActionValue = extras.getExActionValue();
        if (TextUtils.isEmpty(exActionValue)) {
            return;
        }
        // Booking pushes carry a Forespeak, and outbound and card pushes carry a PLOrder; any
        // other action leaves the order state unchanged.
        switch (extras.getAction()) {
            case Extras.ACTION_CP_BOOKING_PAY:
                Forespeak forespeak = new Gson().fromJson(exActionValue, Forespeak.class);
                if (forespeak != null && !TextUtils.isEmpty(forespeak.getID())) {
                    mBookingId = forespeak.getID();
                    // The OrderInfo is still empty here, and getBookingOrder later replaces it
                    // with one built from the server's order. A Forespeak with an empty ID sets
                    // nothing.
                    mOrderInfo = new OrderInfo();
                }
                break;
            case Extras.ACTION_CP_OUTBOUND_PAY:
            case Extras.ACTION_CP_CARD_PAY:
                PLOrder plOrder = new Gson().fromJson(exActionValue, PLOrder.class);
                if (plOrder != null) {
                    setPLOrderInfo(plOrder);
                }
                break;
            default:
                break;
        }

    }

    public void setPLOrderInfo(PLOrder plOrder) {
        mOrderInfo = new OrderInfo();
        // The user id and merchant id are set after the PLOrder copies its data in, so these two
        // values replace anything that copy wrote to the same fields.
        plOrder.setOrderInfo(mOrderInfo);
        mOrderInfo.setUserID(SessionCache.get().getHouseId());
        // The same literal is sent to getPayType in getChannelList.
        mOrderInfo.setMerchantsID("M16110300001");
    }

    /**
     * 获取订单
     */
    public void getBookingOrder() {
        // 没有预约单号时直接显示订单信息
        if (TextUtils.isEmpty(mBookingId)) {
            getView().showOrderInfo();
            getView().hideLoading();
            return;
        }

        // 请求数据
        Call<ResultObj<PLOrder>> call = CloudParkingAPi.addOrderByForespeak(mToken, mBookingId);
        call.enqueue(new ResultObjCallBack<PLOrder>() {
            @Override
            public void onSuccess(PLOrder obj) {
                if (getView() == null) {
                    return;
                }
                // Builds a fresh OrderInfo from the server's order, discarding the empty one made
                // for the booking.
                setPLOrderInfo(obj);
                getView().showOrderInfo();
                getView().hideLoading();
            }

            @Override
            public void onFail(String err) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().showMsg(err);
                getView().toFinish(-200);
            }
        });

    }

    /**
     * 显示可用的支付渠道
     */
    public void getChannelList() {
        // The dialog stays open through getBookingOrder, which hides it; onFail hides it on
        // failure.
        getView().showLoading();

        Call<ResultList<PayType>> call = CloudParkingPayApi.getPayType("M16110300001");
        call.enqueue(new ResultListCallBack<PayType>() {
            @Override
            public void onSuccess(List<PayType> list) {
                if (getView() == null) {
                    return;
                }
                Log.i(TAG, "11111111onSuccess: list" + list.toString());
                // Payment type 1 fills the Alipay id and 2 fills the WeChat id; other types are
                // ignored, and a later entry of the same type overwrites the stored id.
                for (PayType payType : list) {
                    switch (payType.getPaymentType()) {
                        case 1:
                            mAliId = payType.getID();
                            getView().showAliPay();
                            break;
                        case 2:
                            mWxId = payType.getID();
                            getView().showWxPay();
                            break;
                        default: break;
                    }
                }

                // The order is loaded only after the channels load, so a channel failure finishes
                // the screen without fetching the booking order.
                getBookingOrder();
            }

            @Override
            public void onFail(String err) {
                if (getView() == null) {
                    return;
                }
                getView().showMsg(err);
                getView().hideLoading();
                getView().toFinish(-200);

            }
        });
    }

    /**
     * 获取阿里支付信息，成功会自动调起支付
     */
    public void getAliPayInfo(Activity aty, Handler handler) {
        // mOrderInfo must be non-null here, as checkOrderInfo ensures. The type and channel id are
        // written before the check, so a null mAliId makes isOrderInfoErr return true.
        mOrderInfo.setType(1);
        mOrderInfo.setPaymentID(mAliId);

        if (isOrderInfoErr()) {
            getView().showMsg(R.string.try_again);
            getView().toFinish(-200);
            return;
        }

        getView().showLoading();

        Call<ResultObj<AliPayInfo>> call = CloudParkingPayApi.getAliPayInfo(mOrderInfo.getMap());
        call.enqueue(new ResultObjCallBack<AliPayInfo>() {
            @Override
            public void onSuccess(AliPayInfo obj) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                Log.i(TAG, "11111111onSuccess: " + obj.toString());
                // 调起支付
                AliPayApi.toPay(aty, handler, obj);
            }

            @Override
            public void onFail(String err) {
                if (getView() == null) {
                    return;
                }
                getView().showMsg(err);
                getView().hideLoading();
            }
        });
    }

    /**
     * 获取微信支付，成功自动调起支付
     */
    public void getWxPayInfo(Context context) {
        // Same flow as getAliPayInfo, with type 2 and the WeChat channel id; the OrderInfo is also
        // passed to WeixinPayApi.toPay along with the server's parameters.
        mOrderInfo.setType(2);
        mOrderInfo.setPaymentID(mWxId);
        if (isOrderInfoErr()) {
            getView().showMsg(R.string.try_again);
            getView().toFinish(-200);
            return;
        }
        getView().showLoading();
        Log.i(TAG, "getWxPayInfo: " + mOrderInfo.getMap().toString());

        // 请求支付订单
        Call<ResultObj<WxPayInfo>> call = CloudParkingPayApi.getWxPayInfo(mOrderInfo.getMap());
        call.enqueue(new ResultObjCallBack<WxPayInfo>() {
            @Override
            public void onSuccess(WxPayInfo obj) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                Log.i(TAG, "onSuccess: " + obj.toString());
                // 调起支付
                WeixinPayApi.toPay(context, mOrderInfo, obj);
            }

            @Override
            public void onFail(String err) {
                if (getView() == null) {
                    return;
                }
                getView().showMsg(err);
                getView().hideLoading();
            }
        });
    }

    /**
     * Returns true when any required text field is empty or any amount or count is below 1; for
     * example, a fee of 0 or a goods count of 0 fails. It logs the order and its map first, so
     * mOrderInfo must be non-null.
     */
    public boolean isOrderInfoErr() {
        Log.d(TAG, mOrderInfo.toString());
        Log.d(TAG, "orderMap" + mOrderInfo.getMap().toString());
        return TextUtils.isEmpty(mOrderInfo.getUserID()) ||
                TextUtils.isEmpty(mOrderInfo.getMerchantsID()) ||
                TextUtils.isEmpty(mOrderInfo.getID()) ||
                TextUtils.isEmpty(mOrderInfo.getNo()) ||
                TextUtils.isEmpty(mOrderInfo.getName()) ||
                TextUtils.isEmpty(mOrderInfo.getOrderTime()) ||
                TextUtils.isEmpty(mOrderInfo.getPaymentID()) ||
                mOrderInfo.getFee() < 1 ||
                mOrderInfo.getSingleFee() < 1 ||
                mOrderInfo.getGoodsNum() < 1 ;
    }
}
