/*
 * Static entry points that check arguments, get a service proxy from the CustomerCloud singleton
 * and build one request per call. Methods come in two forms. Blocking ones run the call with
 * execute() on the calling thread and return the parsed body, or null when there is no body or an
 * IOException is caught and printed. The others hand the unsent Call to Convert and RequestCall
 * for the caller to run later. Equipment calls go to the port-4004 service; equipment search,
 * notices and visit passwords go to the U9 service; the rest go to the general private service.
 */
package com.brirolor.mobileapi.base;

import android.text.TextUtils;
import android.util.Log;

import com.brirolor.http.Convert;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Result;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.http.TcException;
import com.brirolor.mobileapi.entity.AfficheReleaseView;
import com.brirolor.mobileapi.entity.Equipment4040;
import com.brirolor.mobileapi.entity.Equipment_Mobile;
import com.brirolor.mobileapi.entity.GenerationVisitPwd;
import com.brirolor.mobileapi.entity.HouseThirdAccount;
import com.brirolor.mobileapi.entity.MyCommunity;
import com.brirolor.mobileapi.entity.SubSystemModel;
import com.brirolor.mobileapi.utils.PublishMsgUtil;

import java.io.IOException;

import retrofit2.Call;

public class CustomerCloudApi {

    public static String TAG = "CustomerCloudApi:";


    private static String PRIVATE_BASE_URL = "http://203.0.113.10:8081/";
    private static String PUBLIC_BASE_URL_4040 = "http://203.0.113.10:4040/";


    /**
     * Forwards to the singleton. Calling again with another URL rebuilds both the general and the
     * port-4004 services, so later requests go to the new host.
     */
    public static void initPrivate(String privateUrl) {
        CustomerCloud.get().initPrivate(privateUrl);
    }

    /**
     * Rebuilds only the U9 service; the other two keep their current host.
     */
    public static void initPrivateU9(String privateU9Url) {
        CustomerCloud.get().initPrivateU9(privateU9Url);
    }


    /**
     * Both arguments are checked before any service lookup, so a TcException here comes either
     * from a blank argument or, on first use, from a missing stored host. Returns null both after
     * an IOException and when Retrofit yields no body, as for a non-2xx response, so callers can't
     * tell the two apart.
     */
    public static ResultList<Equipment4040> GetEquipments(String token, String coId) {

        if (TextUtils.isEmpty(token)) throw new TcException(0, "Token is null!");
        if (TextUtils.isEmpty(coId)) throw new TcException(0, "CoID is null!");
        ResultList<Equipment4040> resultData = null;
        Call<ResultList<Equipment4040>> call = getPrivate4004ApiService().GetEquipments(token, coId);
        try {
            // execute() blocks until the response arrives. On Android a call from the main thread
            // raises NetworkOnMainThreadException, which is not an IOException and so is not
            // caught below.
            resultData = call.execute().body();
            if (resultData != null) {
                Log.d(TAG, "GetEquipments: " + resultData.toString());
            } else {
                Log.d(TAG, "GetEquipments: is null");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultData;

    }

    /**
     * Same checks and request as GetEquipments, but nothing is sent here; the returned RequestCall
     * carries the Call for the caller to run.
     */
    public static RequestCall<ResultList<Equipment4040>> GetEnqueueEquipments(String token, String coid) {
        if (TextUtils.isEmpty(token)) throw new TcException(0, "Token is null!");
        if (TextUtils.isEmpty(coid)) throw new TcException(0, "CoID is null!");
        Call<ResultList<Equipment4040>> call = getPrivate4004ApiService().GetEquipments(token, coid);
        return new RequestCall<ResultList<Equipment4040>>()
                .convert(new Convert<ResultList<Equipment4040>>(call));
    }


    /**
     * All three values are required and are checked in the order token, coId, eqid, so only the
     * first blank one is reported. The result or null is produced as in GetEquipments.
     */
    public static ResultObj<String> UnLockEquipment(String token, String coId, String eqid) {

        if (TextUtils.isEmpty(token)) throw new TcException(0, "Token is null!");
        if (TextUtils.isEmpty(coId)) throw new TcException(0, "CoID is null!");
        if (TextUtils.isEmpty(eqid)) throw new TcException(0, "EQID is null!");
        ResultObj<String> resultData = null;
        Call<ResultObj<String>> call = getPrivate4004ApiService().UnLockEquipment(token, coId, eqid);
        try {
            resultData = call.execute().body();
            if (resultData != null) {
                Log.d(TAG, "UnLockEquipment: " + resultData.toString());
            } else {
                Log.d(TAG, "UnLockEquipment: is null");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultData;
    }

    /**
     * Deferred twin of UnLockEquipment with identical checks; the request goes out only when the
     * caller runs the RequestCall.
     */
    public static RequestCall<ResultObj<String>> UnLockEnqueueEquipment(String token, String coId, String eqid) {
        if (TextUtils.isEmpty(token)) throw new TcException(0, "Token is null!");
        if (TextUtils.isEmpty(coId)) throw new TcException(0, "CoID is null!");
        if (TextUtils.isEmpty(eqid)) throw new TcException(0, "EQID is null!");
        Call<ResultObj<String>> call = getPrivate4004ApiService().UnLockEquipment(token, coId, eqid);
        return new RequestCall<ResultObj<String>>()
                .convert(new Convert<ResultObj<String>>(call));
    }


    /**
     * Unlike SearchEnqueueEquipment, it doesn't check the token; the value goes to the U9 service
     * as given.
     */
    public static ResultList<Equipment_Mobile> SearchEquipment(String token) {
        ResultList<Equipment_Mobile> resultData = null;
        Call<ResultList<Equipment_Mobile>> call = getU9ApiService().SearchEquipment(token);
        try {
            resultData = call.execute().body();
            if (resultData != null) {
                Log.d(TAG, "SearchEquipment: " + resultData.toString());
            } else {
                Log.d(TAG, "SearchEquipment: is null");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultData;
    }

    /**
     * Throws before any service lookup when the token is blank, so a missing stored host is never
     * reached in that case.
     */
    public static RequestCall<ResultList<Equipment_Mobile>> SearchEnqueueEquipment(String token) {
        if (TextUtils.isEmpty(token)) throw new TcException(0, "Token is null!");
        Call<ResultList<Equipment_Mobile>> call = getU9ApiService().SearchEquipment(token);
        return new RequestCall<ResultList<Equipment_Mobile>>()
                .convert(new Convert<ResultList<Equipment_Mobile>>(call));
    }


    /**
     * 查询公告信息
     */
    public static RequestCall<ResultList<AfficheReleaseView>> GetAfficheList(String token) {
        // Maps to the U9 service's GetAfficheContent request; nothing is sent until the
        // RequestCall runs.
        if (TextUtils.isEmpty(token)) throw new TcException(0, "Token is null!");
        Call<ResultList<AfficheReleaseView>> call = getU9ApiService().GetAfficheContent(token);
        return new RequestCall<ResultList<AfficheReleaseView>>()
                .convert(new Convert<ResultList<AfficheReleaseView>>(call));
    }


    /**
     * Blocking and without a token check. The body is parsed straight into GenerationVisitPwd
     * rather than a result wrapper, so null is the only failure signal seen here.
     */
    public static GenerationVisitPwd GetVisitPwd(String token) {
        GenerationVisitPwd resultData = null;
        Call<GenerationVisitPwd> call = getU9ApiService().GetVisitPwd(token);
        try {
            resultData = call.execute().body();
            if (resultData != null) {
                Log.d(TAG, "GetVisitPwd: " + resultData.toString());
            } else {
                Log.d(TAG, "GetVisitPwd:is null ");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultData;
    }


    /**
     * Blocking GET to the general private service. Null covers both a lost connection and an empty
     * or unsuccessful response.
     */
    public static ResultList<MyCommunity> GetMyCommunity(String token) {
        ResultList<MyCommunity> result = null;
        Call<ResultList<MyCommunity>> call = getPrivateApiService().GetMyCommunity(token);
        try {
            result = call.execute().body();
            if (result != null) {
                Log.d(TAG, "GetMyCommunity: " + result.toString());
            } else {
                Log.d(TAG, "GetMyCommunity:is null");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Checks the token, then defers the same GetMyCommunity request.
     */
    public static RequestCall<ResultList<MyCommunity>> GetEnqueueMyCommunity(String token) {
        if (TextUtils.isEmpty(token)) throw new TcException(0, "Token is null!");
        Call<ResultList<MyCommunity>> call = getPrivateApiService().GetMyCommunity(token);
        return new RequestCall<ResultList<MyCommunity>>()
                .convert(new Convert<ResultList<MyCommunity>>(call));
    }


    /**
     * Takes no token; the request carries no query parameters at all.
     */
    public static ResultList<SubSystemModel> GetSubSystems() {
        ResultList<SubSystemModel> result = null;
        Call<ResultList<SubSystemModel>> call = getPrivateApiService().GetSubSystems();
        try {
            result = call.execute().body();
            if (result != null) {
                Log.d(TAG, "GetSubSystems: " + result.toString());
            } else {
                Log.d(TAG, "GetSubSystems:is null ");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * thirdType is passed through unchecked as a query parameter, and Retrofit leaves a null query
     * value out of the URL.
     */
    public static ResultList<HouseThirdAccount> GetHouseThirdAccount(String token, String thirdType) {
        ResultList<HouseThirdAccount> result = null;
        Call<ResultList<HouseThirdAccount>> call = getPrivateApiService().GetHouseThirdAccount(token, thirdType);
        try {
            result = call.execute().body();
            if (result != null) {
                Log.d(TAG, "GetHouseThirdAccount: " + result.toString());
            } else {
                Log.d(TAG, "GetHouseThirdAccount:is null");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Checks token, doorId and uId in that order. It then posts a form to the general service: the
     * door id is the channel and the message is built by PublishMsgUtil from the user id.
     */
    public static RequestCall<Result> toUnlock(String doorId, String uId, String token) {
        if (TextUtils.isEmpty(token)) throw new TcException(0, "Token is null!");
        if (TextUtils.isEmpty(doorId)) throw new TcException(0, "DoorId is null!");
        if (TextUtils.isEmpty(uId)) throw new TcException(0, "UserId is null!");
        Call<Result> call = getPrivateApiService().Publish(doorId, PublishMsgUtil.getUnlockMsg(uId), token);
        return new RequestCall<Result>().convert(new Convert<Result>(call));
    }


    /**
     * Both values must be non-blank. They are sent as query parameters of a GET to the general
     * service.
     */
    public static RequestCall<Result> bindJPush(String token, String pushId) {
        if (TextUtils.isEmpty(token)) throw new TcException(0, "Token is null!");
        if (TextUtils.isEmpty(pushId)) throw new TcException(0, "PushId is null!");
        Call<Result> call = getPrivateApiService().bindJPush(token, pushId);
        return new RequestCall<Result>().convert(new Convert<Result>(call));
    }


    /**
     * Each accessor delegates to the singleton's lazy getter, so the first call without a prior
     * init can throw TcException when no private host is stored.
     */
    static Private4004ApiService getPrivate4004ApiService() {
        Log.d(TAG, "getPrivate4004ApiService url: ");
        return CustomerCloud.get().getPrivate4004ApiService();
    }

    /**
     * Triggers only the U9 service build, not the general or port-4004 ones.
     */
    static PrivateU9ApiService getU9ApiService() {
        Log.d(TAG, "getPrivateU9ApiService url: ");
        return CustomerCloud.get().getPrivateU9ApiService();

    }

    /**
     * A lazy build here also creates the port-4004 service, since both come from initPrivate.
     */
    static PrivateApiService getPrivateApiService() {
        Log.d(TAG, "getPrivateApiService url: ");
        return CustomerCloud.get().getPrivateApiService();
    }
}
