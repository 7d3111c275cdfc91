/*
 * Retrofit interface for requests to the private cloud's general service. Retrofit turns each
 * method into an HTTP request against the base URL set in CustomerCloud, and Gson parses the JSON
 * responses. Because every path starts with "/", it is resolved from the host root and any path in
 * the base URL is dropped.
 */
package com.brirolor.mobileapi.base;

import com.brirolor.http.Result;
import com.brirolor.http.ResultList;
import com.brirolor.mobileapi.entity.HouseThirdAccount;
import com.brirolor.mobileapi.entity.MyCommunity;
import com.brirolor.mobileapi.entity.SubSystemModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 连接私有云基础Service
 */

public interface PrivateApiService {

    /**
     * 得到用户所在的所有小区
     */
    @GET("/MobileApi/House/GetMyCommunity")
    Call<ResultList<MyCommunity>> GetMyCommunity(@Query("token") String token);


    /**
     * The only request here under GuestApi. It takes no parameters, not even a token.
     */
    @GET("/GuestApi/PrivateCloud/GetSubSystems")
    Call<ResultList<SubSystemModel>> GetSubSystems();


    @FormUrlEncoded
    @POST("/MobileApi/Publisher/Publish")
    Call<Result> Publish(@Field("channel") String channel, @Field("message") String message, @Field("token") String token);


    /**
     * 实现绑定极光推送Pushid
     */
    @GET("/MobileApi/House/BindJPush")
    Call<Result> bindJPush(@Query("token") String token,@Query("pushId") String inId);

    /**
     * 查询云端账号注册的所有第三方账号接口
     * @param thirdType  第三方账号类型
     */
    @GET("/MobileApi/House/GetMyThirdAccount")
    Call<ResultList<HouseThirdAccount>> GetHouseThirdAccount(@Query("token") String token, @Query("thirdType") String thirdType);


}
