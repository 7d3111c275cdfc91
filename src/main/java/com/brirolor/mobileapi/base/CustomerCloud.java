/*
 * Holds one shared set of Retrofit service proxies for the private cloud and builds them lazily
 * from a base URL. Callers either pass a URL to initPrivate or initPrivateU9, or call a getter
 * first. In that case the getter falls back to the private host stored in SessionCache and throws
 * TcException when that host is empty. initPrivate builds two services at once: the general one on
 * the given URL and the equipment one on the same URL with a port suffix. initPrivateU9 builds the
 * third service on its own URL, and all three proxies use the client held in the static field.
 */
package com.brirolor.mobileapi.base;

import android.text.TextUtils;
import android.util.Log;

import com.brirolor.http.HttpClient;
import com.brirolor.http.TcException;
import com.zty.utils.SessionCache;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CustomerCloud {
    private static final String TAG = "CustomerCloud";
    /**
     * Static, so one value is shared by every instance. The constructor overwrites it with
     * HttpClient.get(), and each create method hands it to Retrofit, so a proxy keeps whatever
     * client the field held when that proxy was built.
     */
    private static OkHttpClient mOkHttpClient;
    private static final int CONNECT_TIMEOUT_SECONDS = 20;

    /**
     * The holder class is loaded only on the first call. The instance is therefore created once,
     * lazily, and the JVM's class-initialisation locking stands in for explicit synchronisation.
     */
    public static CustomerCloud get() {
        return CustomerCloudHolder.customerCloud;
    }

    CustomerCloud() {

        mOkHttpClient = HttpClient.get();
    }

    /**
     * Builds a client with BASIC request logging and a 20-second connect timeout, but only when
     * the field is still null. The second null check inside the class lock stops two threads from
     * both building one.
     */
    private void initOkHttpClient() {
        if (mOkHttpClient == null) {
            synchronized (CustomerCloud.class) {
                if (mOkHttpClient == null) {
                    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                    interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
                    mOkHttpClient = new OkHttpClient.Builder().addInterceptor(interceptor)
                            .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS).build();
                }
            }
        }
    }


    private static final class CustomerCloudHolder {
        private static CustomerCloud customerCloud = new CustomerCloud();
    }


    /**
     * Each field is null until the matching init method or getter runs. A later init call with
     * another URL replaces the proxy for every later caller.
     */
    PrivateU9ApiService mPrivateU9ApiService;
    PrivateApiService mPrivateApiService;
    Private4004ApiService mPrivate4004ApiService;


    /**
     * Only a null URL means "use the stored private host". An empty but non-null string is not
     * replaced and is passed on as given.
     */
    protected void initPrivateU9(String privateU9Url) {
        if (privateU9Url == null) {
            if (TextUtils.isEmpty(SessionCache.get().getPrivateHost())) {
                throw new TcException(0, "PrivateU9Url is null!");
            } else {
                privateU9Url = SessionCache.get().getPrivateHost();
            }
        }
        createPrivateU9ApiSerivce(privateU9Url);
    }

    protected void initPrivate(String privateUrl) {
        if (privateUrl == null) {
            if (TextUtils.isEmpty(SessionCache.get().getPrivateHost())) {
                throw new TcException(0, "PrivateUrl is null!");
            } else {
                privateUrl = SessionCache.get().getPrivateHost();
            }
        }
        createPrivateApiSerivce(privateUrl);
        // the equipment service runs on port 4004 of the same host
        createPrivate4004ApiService(privateUrl + ":4004/");
    }

    private void createPrivateApiSerivce(String privateUrl) {
        if (privateUrl == null) throw new TcException();
        Log.d(TAG, "createPrivateApiSerivce: url:" + privateUrl);
        // Retrofit.create only returns a proxy and sends nothing, so an unreachable host shows up
        // only when a call runs. Gson parses the JSON response bodies into the result types.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(privateUrl).client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create()).build();
        mPrivateApiService = retrofit.create(PrivateApiService.class);
    }

    private void createPrivate4004ApiService(String URL) {
        if (URL == null) throw new TcException();
        Log.d(TAG, "createPrivate4004ApiService: url:" + URL);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(URL).client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create()).build();
        mPrivate4004ApiService = retrofit.create(Private4004ApiService.class);
    }

    private void createPrivateU9ApiSerivce(String privateU9Url) {
        if (privateU9Url == null) throw new TcException();
        Log.d(TAG, "createPrivateU9ApiSerivce: url:" + privateU9Url);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(privateU9Url).client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create()).build();
        mPrivateU9ApiService = retrofit.create(PrivateU9ApiService.class);

    }


    /**
     * On first use without a prior init, initPrivate(null) resolves the URL from SessionCache.
     * Because initPrivate also builds the 4004 service, this one lazy call fills both fields.
     */
    PrivateApiService getPrivateApiService() {
        if (mPrivateApiService == null) initPrivate(null);
        return mPrivateApiService;
    }

    /**
     * Takes the same path as getPrivateApiService, so a TcException for a missing stored host can
     * surface here too.
     */
    Private4004ApiService getPrivate4004ApiService() {
        if (mPrivate4004ApiService == null) initPrivate(null);
        return mPrivate4004ApiService;
    }

    /**
     * Builds only the U9 service. It reads the same stored host as the private services, so with
     * no explicit U9 URL both point at one host.
     */
    PrivateU9ApiService getPrivateU9ApiService() {
        if (mPrivateU9ApiService == null) initPrivateU9(null);
        return mPrivateU9ApiService;
    }

}
