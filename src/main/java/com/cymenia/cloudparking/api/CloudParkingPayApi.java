/*
 * Declares the parking pay endpoints and builds each call through CloudParkingAPi.create, so they
 * share its host, client, Gson converter and main-thread callbacks.
 */
package com.cymenia.cloudparking.api;

import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.cymenia.cloudparking.entity.cloudparkingentity.PayType;
import com.cymenia.pay.ali.AliPayInfo;
import com.cymenia.pay.wxapi.WxPayInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The parking pay calls: a merchant's pay channels and the pay info of an order. */
public class CloudParkingPayApi
{
    interface Service
    {
        /**
         * merchantId travels in the query string of a GET.
         */
        @GET("api/CloudParkingPay/GetPayType")
        Call<ResultList<PayType>> getPayType(@Query("merchantId") String merchantId);

        /**
         * Each map entry becomes one form field; OrderInfo.getMap() builds a map of this shape,
         * and retrofit throws on a null key or value in a FieldMap.
         */
        @FormUrlEncoded
        @POST("api/CloudParkingPay/GetAliPayInfo")
        Call<ResultObj<AliPayInfo>> getAliPayInfo(@FieldMap Map<String, String> order);

        @FormUrlEncoded
        @POST("api/CloudParkingPay/GetWxPayInfo")
        Call<ResultObj<WxPayInfo>> getWxPayInfo(@FieldMap Map<String, String> order);
    }

    public static Call<ResultList<PayType>> getPayType(String merchantId)
    {
        // A new proxy is built per call, so a changed host is picked up at once.
        return CloudParkingAPi.create(Service.class).getPayType(merchantId);
    }

    public static Call<ResultObj<AliPayInfo>> getAliPayInfo(Map<String, String> order)
    {
        return CloudParkingAPi.create(Service.class).getAliPayInfo(order);
    }

    public static Call<ResultObj<WxPayInfo>> getWxPayInfo(Map<String, String> order)
    {
        return CloudParkingAPi.create(Service.class).getWxPayInfo(order);
    }
}
