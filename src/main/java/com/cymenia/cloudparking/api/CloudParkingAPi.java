/*
 * Builds a fresh retrofit proxy over the shared OkHttpClient for every request, with Gson
 * converting bodies and the main looper running callbacks, and returns the Call unstarted so the
 * caller picks enqueue or execute. Each public static method forwards its arguments unchanged to
 * the matching Service method, and CloudParkingPayApi reuses create() for its own interface.
 * Form-encoded endpoints send the token as a form field, while the three that post a JSON body
 * carry it in the query string.
 */
package com.cymenia.cloudparking.api;

import android.os.Handler;
import android.os.Looper;

import com.beltevia.pricloud.http.HostConfig;
import com.brirolor.http.DataPacket;
import com.brirolor.http.HttpClient;
import com.brirolor.http.Result;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.cymenia.cloudparking.entity.cloudparkingentity.Forespeak;
import com.cymenia.cloudparking.entity.cloudparkingentity.ForespeakView;
import com.cymenia.cloudparking.entity.cloudparkingentity.HouseCar;
import com.cymenia.cloudparking.entity.cloudparkingentity.HouseCarView;
import com.cymenia.cloudparking.entity.cloudparkingentity.PLOrder;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingRecordOrderView;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingRecordView;
import com.cymenia.cloudparking.entity.cloudparkingentity.ResultObjList;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The cloud-parking calls, to the host in HostConfig.SERVER; answers come back on the main thread.
 */
public class CloudParkingAPi
{
    /**
     * Paths have no leading slash, so retrofit resolves them under the path of the base URL that
     * create() sets.
     */
    interface Service
    {
        /**
         * The data of the answer is a ResultObjList typed by the record view and the record's
         * order view.
         */
        @FormUrlEncoded
        @POST("api/CloudParking/GetParkingRecordById")
        Call<ResultObj<ResultObjList<ParkingRecordView, ParkingRecordOrderView>>> getParkingRecordById(@Field("token") String token, @Field("recordId") String recordId);

        @FormUrlEncoded
        @POST("api/CloudParking/CheckPayOrder")
        Call<ResultObj<PLOrder>> checkPayOrder(@Field("token") String token, @Field("recordId") String recordId);

        @FormUrlEncoded
        @POST("api/CloudParking/GetMyCarList")
        Call<ResultList<HouseCarView>> getMyCarList(@Field("token") String token);

        @FormUrlEncoded
        @POST("api/CloudParking/DelHouseCarById")
        Call<Result> delHouseCarById(@Field("token") String token, @Field("carId") String carId);

        @FormUrlEncoded
        @POST("api/CloudParking/UpdateCarLock")
        Call<Result> updateCarLock(@Field("token") String token, @Field("carId") String carId);

        /**
         * Paged: pageIndex and pageSize go as form numbers, and the DataPacket gives the total
         * count beside the items of that page.
         */
        @FormUrlEncoded
        @POST("api/CloudParking/SearchParkingRecord")
        Call<ResultObj<DataPacket<ParkingRecordView>>> searchParkingRecord(@Field("token") String token, @Field("keyWord") String keyWord,
                                                                           @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize);

        /**
         * lat and lng are sent as text exactly as given, radius as a whole number.
         */
        @FormUrlEncoded
        @POST("api/CloudParking/SearchParkingLotByMap")
        Call<ResultList<ParkingLotView>> searchParkingLotByMap(@Field("token") String token, @Field("keyWord") String keyWord,
                                                               @Field("lat") String lat, @Field("lng") String lng, @Field("radius") int radius);

        @FormUrlEncoded
        @POST("api/CloudParking/SearchForespeak")
        Call<ResultObj<DataPacket<ForespeakView>>> searchForespeak(@Field("token") String token, @Field("keyWord") String keyWord,
                                                                   @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize);

        @FormUrlEncoded
        @POST("api/CloudParking/CancelForespeak")
        Call<Result> cancelForespeak(@Field("token") String token, @Field("id") String id);

        @FormUrlEncoded
        @POST("api/CloudParking/AddOrderByForespeak")
        Call<ResultObj<PLOrder>> addOrderByForespeak(@Field("token") String token, @Field("forespeakId") String forespeakId);

        /**
         * Not form-encoded: Gson writes the Forespeak as a JSON body under its field names, so
         * renaming those fields changes the request.
         */
        @POST("api/CloudParking/AddForespeak")
        Call<ResultObj<Forespeak>> addForespeak(@Query("token") String token, @Body Forespeak forespeak);

        @FormUrlEncoded
        @POST("api/CloudParking/SearchParkingLot")
        Call<ResultObj<DataPacket<ParkingLotView>>> searchParkingLot(@Field("token") String token, @Field("keyWord") String keyWord,
                                                                     @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize);

        /**
         * A car from the HouseCar constructor has a null ID, and Gson by default leaves null
         * fields out of the body.
         */
        @POST("api/CloudParking/AddHouseCar")
        Call<ResultObj<HouseCar>> addHouseCar(@Query("token") String token, @Body HouseCar car);

        @POST("api/CloudParking/UpdateHouseCar")
        Call<ResultObj<HouseCar>> updateHouseCar(@Query("token") String token, @Body HouseCar car);
    }

    /** Built on each call, so a changed HostConfig.SERVER is used at once. */
    static <T> T create(Class<T> service)
    {
        // A new handler per create() call; its post method is the Executor retrofit uses for
        // callbacks, so Callback code runs on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        // Retrofit rejects a base URL without a trailing slash, so one is appended to
        // HostConfig.SERVER here.
        return new Retrofit.Builder()
                .baseUrl(HostConfig.SERVER + "/")
                .client(HttpClient.get())
                .callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(service);
    }

    /**
     * Nothing is cached: every call builds a new Retrofit and proxy.
     */
    private static Service api()
    {
        return create(Service.class);
    }

    public static Call<ResultObj<ResultObjList<ParkingRecordView, ParkingRecordOrderView>>> getParkingRecordById(String token, String recordId)
    {
        return api().getParkingRecordById(token, recordId);
    }

    public static Call<ResultObj<PLOrder>> checkPayOrder(String token, String recordId)
    {
        return api().checkPayOrder(token, recordId);
    }

    public static Call<ResultList<HouseCarView>> getMyCarList(String token)
    {
        return api().getMyCarList(token);
    }

    public static Call<Result> delHouseCarById(String token, String carId)
    {
        return api().delHouseCarById(token, carId);
    }

    public static Call<Result> updateCarLock(String token, String carId)
    {
        return api().updateCarLock(token, carId);
    }

    /**
     * pageIndex and pageSize pass through unchecked, so any range rule is the server's.
     */
    public static Call<ResultObj<DataPacket<ParkingRecordView>>> searchParkingRecord(String token, String keyWord, int pageIndex, int pageSize)
    {
        return api().searchParkingRecord(token, keyWord, pageIndex, pageSize);
    }

    public static Call<ResultList<ParkingLotView>> searchParkingLotByMap(String token, String keyWord, String lat, String lng, int radius)
    {
        return api().searchParkingLotByMap(token, keyWord, lat, lng, radius);
    }

    public static Call<ResultObj<DataPacket<ForespeakView>>> searchForespeak(String token, String keyWord, int pageIndex, int pageSize)
    {
        return api().searchForespeak(token, keyWord, pageIndex, pageSize);
    }

    public static Call<Result> cancelForespeak(String token, String id)
    {
        return api().cancelForespeak(token, id);
    }

    /**
     * Returns the PLOrder the server makes for the booking with that id.
     */
    public static Call<ResultObj<PLOrder>> addOrderByForespeak(String token, String forespeakId)
    {
        return api().addOrderByForespeak(token, forespeakId);
    }

    public static Call<ResultObj<Forespeak>> addForespeak(String token, Forespeak forespeak)
    {
        return api().addForespeak(token, forespeak);
    }

    public static Call<ResultObj<DataPacket<ParkingLotView>>> searchParkingLot(String token, String keyWord, int pageIndex, int pageSize)
    {
        return api().searchParkingLot(token, keyWord, pageIndex, pageSize);
    }

    /**
     * Nothing is sent until the caller enqueues or executes the returned call.
     */
    public static Call<ResultObj<HouseCar>> addHouseCar(String token, HouseCar car)
    {
        return api().addHouseCar(token, car);
    }

    public static Call<ResultObj<HouseCar>> updateHouseCar(String token, HouseCar car)
    {
        return api().updateHouseCar(token, car);
    }
}
