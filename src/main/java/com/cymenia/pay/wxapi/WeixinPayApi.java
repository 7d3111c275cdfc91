/*
 * Builds a WeChat PayReq from the server's prepared order fields and sends it. The return value
 * only says whether WeChat accepted the request for sending; the payment outcome arrives later,
 * elsewhere.
 */
package com.cymenia.pay.wxapi;

import android.content.Context;

import com.cymenia.cloudparking.entity.cloudparkingentity.OrderInfo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Sends a prepared order to WeChat; WeChat answers in the app's pay result screen. */
public class WeixinPayApi
{
    public static boolean toPay(Context context, OrderInfo order, WxPayInfo info)
    {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        // The app id is registered with the API before sendReq.
        api.registerApp(info.getAppid());
        PayReq req = new PayReq();
        req.appId = info.getAppid();
        req.partnerId = info.getPartnerid();
        req.prepayId = info.getPrepayid();
        // WeChat's app payment expects this fixed package value.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = info.getNoncestr();
        req.timeStamp = info.getTimestamp();
        req.sign = info.getSign();
        return api.sendReq(req);
    }
}
