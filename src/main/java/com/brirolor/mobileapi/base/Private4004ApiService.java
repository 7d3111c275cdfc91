package com.brirolor.mobileapi.base;

import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.entity.Equipment4040;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 连接私有云4004端口的门口机Service（4040门口机）
 */
public interface Private4004ApiService {

    /**
     * 查询小区的门口机列表
     */
    @GET("/Api4004/Equipment/GetEquipments")
    Call<ResultList<Equipment4040>> GetEquipments(@Query("token") String token, @Query("coId") String coId);

    /**
     * 门口机开锁
     */
    @FormUrlEncoded
    @POST("/Api4004/Equipment/UnLockEquipment")
    Call<ResultObj<String>> UnLockEquipment(@Field("token") String token, @Field("coId") String coId, @Field("eqid") String eqid);
}
