/*
 * Startup screen that either sends the user to the login page or logs in with stored credentials
 * and then chains server calls to choose the main screen. Account and password come from
 * SessionCache; if either is empty the login page opens at once, otherwise login, app config,
 * gateway query and main-type fetch run in turn, each started from the previous callback. A
 * successful login writes host, token, house and room into SessionCache (and one host into
 * SPUtils), and later steps read the token field. The chain ends on H5MainActivity, on
 * MainActivity with a bundle, or on the login page. A one-page guide pager with dot indicators is
 * also set up.
 */
package com.beltevia.pricloud.main;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevia.pricloud.MyApplication;
import com.beltevia.pricloud.R;
import com.beltevia.pricloud.activityh5.H5LoginActivity;
import com.beltevia.pricloud.adapter.GuideViewPagerAdapter;
import com.beltevia.pricloud.entity.AppIntypeInfo;
import com.beltevia.pricloud.entity.GatewayQueryBean;
import com.beltevia.pricloud.entity.LoginBean;
import com.beltevia.pricloud.entity.NavigationBar;
import com.beltevia.pricloud.http.GlobalTools;
import com.beltevia.pricloud.http.HttpRequestListener;
import com.beltevia.pricloud.uhomeusers.service.UDPService;
import com.beltevia.pricloud.uhomeusers.service.UHomeServiceImpl;
import com.beltevia.pricloud.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zty.entity.House;
import com.zty.entity.Room;
import com.zty.utils.AppUtils;
import com.zty.utils.SPUtils;
import com.zty.utils.SessionCache;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    public UHomeServiceImpl uHomeServiceImpl;
    private ImageView guideimg;
    private DotView[] dots;
    private int currentIndex;
    private ViewPager mViewPager;
    private GuideViewPagerAdapter mViewPagerpAdapter;
    private List<View> views;
    private ImageView iv_splash;
    private TextView tv_start;

    /**
     * account and pwd are read in onCreate; privateHost and token are set only by a successful
     * login response and are then used by the config, gateway and main-type calls.
     */
    private String account;
    private String pwd;
    private String privateHost;
    private String token;
    /**
     * Created only on the stored-credentials path, before the login callbacks that parse with it;
     * gatewayQuery replaces it with a fresh instance.
     */
    private Gson gson;

    @TargetApi(19)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Reset so the flag is true only once this launch's login response passes its checks.
        MyApplication.isLogin = false;
        SessionCache.get().setVersionCode(AppUtils.getVersionCode(this));
        account = SessionCache.get().getAccount();
        pwd = SessionCache.get().getPwd();
        // Translucent status bar needs API 19, which is why the method carries @TargetApi(19).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The UDP service is started before any login decision, so it runs even when the user is
        // sent to the login page.
        startService(new Intent(this, UDPService.class));
        uHomeServiceImpl = new UHomeServiceImpl(this);
        // Views are built before branching, so the guide pager exists even when the activity
        // finishes right away.
        initViews();
        // With either credential empty no network call is made; the login page opens and this
        // screen closes.
        if (TextUtils.isEmpty(account) ||
                TextUtils.isEmpty(pwd)) {
                startActivity(H5LoginActivity.class);
            finish();
        } else {
            gson = new Gson();
            onLogining();
        }
    }

    private void initViews() {
        iv_splash = (ImageView) findViewById(R.id.iv_splash);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The guide holds a single page, so the dots array has length 1 and only the first child
        // of ll_guid_dot is read.
        views = new ArrayList<View>();
        views.add(inflater.inflate(R.layout.activity_guide_3, null));
        mViewPagerpAdapter = new GuideViewPagerAdapter(views, SplashActivity.this);
        mViewPager = findViewById(R.id.viewpager);
        mViewPager.setAdapter(mViewPagerpAdapter);
        mViewPager.setOnPageChangeListener(this);
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_guid_dot);
        dots = new DotView[views.size()];
        for (int i = 0; i < views.size(); i++) {
            // The cast expects the first views.size() children of ll_guid_dot to be DotView
            // instances.
            dots[i] = (DotView) ll.getChildAt(i);
            // guideimg and tv_start are reassigned on every pass, so they end up pointing at the
            // last page's views.
            guideimg = (ImageView) views.get(i).findViewById(R.id.iv_guide);
            tv_start = (TextView) views.get(i).findViewById(R.id.tv_start);
        }
        currentIndex = 0;
        // currentIndex records which dot is lit; setCurrentDot relies on it to switch the old dot
        // off.
        dots[currentIndex].setIsSelected(true);
    }

    /**
     * try login
     */
    private void onLogining() {
        GlobalTools.OnGetLogin(account, pwd, new HttpRequestListener() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onResponse(Object response) {
                Log.d(TAG, "onResponse: " + response.toString());
                Type type = new TypeToken<LoginBean>() {
                }.getType();
                try {
                    LoginBean loginBean = gson.fromJson(response.toString(), type);
                    // Both response parts must be present with state "true"; a missing part or any
                    // other state takes the else branch.
                    if (loginBean != null && loginBean.getO2oInfo1() != null &&
                            "true".equals(loginBean.getO2oInfo1().getState()) && loginBean.getO2oInfo2() != null &&
                            "true".equals(loginBean.getO2oInfo2().getState())) {
                        // getData is not checked here, so a null data object throws and is handled
                        // by the catch below like any other failed login.
                        privateHost = loginBean.getO2oInfo1().getData().getPrivateHost();
                        token = loginBean.getO2oInfo2().getData().getToken();
                        // Both values must be non-empty before anything is stored; otherwise
                        // nothing is written to the session.
                        if (!TextUtils.isEmpty(privateHost) && !TextUtils.isEmpty(token)) {
                            MyApplication.isLogin = true;
                            SessionCache.get().setPrivateHost(privateHost);
                            // The UHome host goes to SPUtils under its own key, while host, token,
                            // house and room go to SessionCache.
                            SPUtils.get().putString("privateUHomeHost", loginBean.getO2oInfo1().getData().getPrivateUHomeHost());
                            SessionCache.get().setToken(token);

                            House house = loginBean.getO2oInfo2().getData().getHouse();
                            Room room = loginBean.getO2oInfo2().getData().getPriRoomView();
                            SessionCache.get().setHouse(house);
                            SessionCache.get().setRoom(room);

                            // The config step is reached only from this branch, so it always has a
                            // non-empty token.
                            getAppConfig(token);
                        } else {
                            showToast(getString(R.string.login_failed));
                            startActivity(H5LoginActivity.class);
                            finish();
                        }
                    } else {
                        showToast(getString(R.string.login_failed));
                        startActivity(H5LoginActivity.class);
                        finish();
                    }
                } catch (Exception e) {
                    showToast(getString(R.string.login_failed));
                    startActivity(H5LoginActivity.class);
                    finish();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                startActivity(H5LoginActivity.class);
                finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 获取主界面的配置信息
     *
     * @param token
     */
    private void getAppConfig(String token) {
        GlobalTools.OngetAppConfig(token, new HttpRequestListener() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onResponse(Object response) {
                Type type = new TypeToken<AppIntypeInfo>() {
                }.getType();
                AppIntypeInfo bean = gson.fromJson(response.toString(), type);


                // Success needs result code "0" and data whose APPNATYPE value is non-null.
                if (bean != null && bean.getResultCode() != null && "0".equals(bean.getResultCode()) &&
                        bean.getData() != null && bean.getData().getAPPNATYPE() != null) {

                    Log.d(TAG, "onResponse: intype: " + bean.getData().getAPPINTYPE());
                    // APPINTYPE "0" takes the native path (gateway query, then main type, then
                    // MainActivity); any other value, null included, opens H5MainActivity.
                    if ("0".equals(bean.getData().getAPPINTYPE())) {
                        gatewayQuery();//判断访问那种设备平台
                    } else {
                        startActivity(H5MainActivity.class);
                        finish();
                    }
                } else {
                    // Shows the server's message when the body parsed, or the generic login-failed
                    // text when it did not.
                    showToast(bean != null ? bean.getMsg() : getString(R.string.login_failed));
                    startActivity(H5LoginActivity.class);
                    finish();
                }

            }

            @Override
            public void onFailure() {
                super.onFailure();
                startActivity(H5LoginActivity.class);
                finish();
            }
        });
    }


    /**
     * 获取主界面的配置信息
     */
    private void GetMainType() {
        // Reached only from gatewayQuery's onFinish, after the zigbee flag may have been set.
        GlobalTools.GetMainType(token, new HttpRequestListener() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onResponse(Object response) {
                Log.d("SplashActivity", "onResponse: " + response.toString());
                Type type = new TypeToken<NavigationBar>() {
                }.getType();
                NavigationBar navigationBar = gson.fromJson(response.toString(), type);

                // navigationBar goes in through putSerializable, so NavigationBar must implement
                // Serializable.
                Bundle bundle = new Bundle();
                bundle.putString("token", token);
                bundle.putString("privateHost", privateHost);
                bundle.putSerializable("navigationBar", navigationBar);
                Log.d(TAG, "onResponse: token: " + token);
                startActivity(MainActivity.class, bundle);
                finish();
            }

            @Override
            public void onFailure() {
                super.onFailure();
                startActivity(H5LoginActivity.class);
                finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 判断访问那种设备平台
     */
    private void gatewayQuery() {
        // This step only sets the zigbee flag; moving on to the main screen happens in onFinish.
        GlobalTools.gatewayQuery(token, new HttpRequestListener() {
            @Override
            public void onResponse(Object response) {
                Type type = new TypeToken<GatewayQueryBean>() {
                }.getType();
                gson = new Gson();
                    Log.d(TAG, "gatewayQuery: " + response.toString());
                Log.d(TAG, "gatewayQuery: " + StringUtils.getJson(response.toString()));
                    // The raw response is passed through StringUtils.getJson before parsing.
                    GatewayQueryBean bean = gson.fromJson(StringUtils.getJson(response.toString()), type);
                if (bean != null && bean.getData() != null) {
                        // Company id "2" sets zigbee to true, any other id (empty included) sets
                        // it to false; if bean or data is null the flag is left as it was.
                        if (!TextUtils.isEmpty(bean.getData().getCompanyId()) &&
                                "2".equals(bean.getData().getCompanyId())) {
                        SessionCache.get().setZigbee(true);
                        Log.d(TAG, "gatewayQuery: 物联zigbee");
                    } else {
                        SessionCache.get().setZigbee(false);
                        Log.d(TAG, "gatewayQuery: 智能家居");
                    }
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                // Failure is only logged; this step does not redirect to the login page.
                Log.d(TAG, "onFailure: gatewayQuery");
            }

            @Override
            public void onFinish() {
                // GetMainType starts here rather than in onResponse, so whenever this callback
                // runs the main screen is requested, whether or not the gateway response parsed.
                GetMainType();
                Log.d(TAG, "gatewayQuery onFinish: 物联或智能家居 ");
            }
        });

    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With one guide page the only position is 0, which already equals currentIndex, so this
        // makes no change.
        setCurrentDot(position);

    }

    private void setCurrentDot(int position) {
        // Positions outside 0..views.size()-1, or the page already marked, return early; e.g.
        // position 0 with currentIndex 0 returns.
        if (position < 0 || position > views.size() - 1
                || currentIndex == position) {
            return;
        }

        // Clear the old dot before lighting the new one, then record the new index so the next
        // change clears the right dot.
        dots[currentIndex].setIsSelected(false);
        dots[position].setIsSelected(true);

        currentIndex = position;
    }


}
