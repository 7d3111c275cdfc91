package com.brirolor.mobileapi.base;

import com.brirolor.http.ResultList;
import com.brirolor.mobileapi.entity.AfficheReleaseView;
import com.brirolor.mobileapi.entity.Equipment_Mobile;
import com.brirolor.mobileapi.entity.GenerationVisitPwd;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 连接私有云U9门口机Service
 */
public interface PrivateU9ApiService {

    /**
     * 查询U9门口机列表
     */
    @GET("/U9Api/Equipment/SearchEquipment")
    Call<ResultList<Equipment_Mobile>> SearchEquipment(@Query("token") String token);

    /**
     * 查询公告信息
     */
    @GET("/U9Api/Affiche/GetAfficheContent")
    Call<ResultList<AfficheReleaseView>> GetAfficheContent(@Query("token") String token);

    /**
     * 生成访客动态密码
     */
    @GET("/U9Api/Visit/GetVisitPwd")
    Call<GenerationVisitPwd> GetVisitPwd(@Query("token") String token);
}
