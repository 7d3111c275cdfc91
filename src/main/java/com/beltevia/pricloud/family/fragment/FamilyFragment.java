/*
 * Builds a screen fragment with two modes chosen by the session: a four-tab pager of child
 * fragments fed by an equipment list fetched over HTTP, or, for a zigbee session, a rotating pager
 * of gateway devices filled from NetSDK connections and EventBus device events. onCreateView
 * inflates the view, registers for events and resolves the token. onActivityCreated then binds
 * views, loads data for the chosen mode and starts a Baidu location client. The first GPS or
 * network fix with a city triggers a weather request, whose temperatures reach the header label
 * through a Handler. Pull-to-refresh repeats the weather request and, in zigbee mode, drops every
 * gateway connection and rebuilds the device list. mDevices and mDeviceInfoMap are shared by
 * reference with the device pager adapter, which is notified after each change.
 */
package com.beltevia.pricloud.family.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RegisterInfo;
import cc.wulian.ihome.wan.util.TaskExecutor;

import com.beltevia.pricloud.R;
import com.beltevia.pricloud.activityh5.H5ActiveActivity;
import com.beltevia.pricloud.adapter.FragAdapter;
import com.beltevia.pricloud.adapter.RotateDevicePagerAdapter;
import com.beltevia.pricloud.family.AccessControlMainActivity;
import com.beltevia.pricloud.family.SmartGatewayListActivity;
import com.beltevia.pricloud.family.callback.CallBackDevice;
import com.beltevia.pricloud.family.event.DeviceEvent;
import com.beltevia.pricloud.family.util.SmartUtils;
import com.beltevia.pricloud.http.GlobalTools;
import com.beltevia.pricloud.http.HttpRequestListener;
import com.beltevia.pricloud.uhomeusers.entity.EquipmentList;
import com.beltevia.pricloud.ui.IndexViewPager;
import com.beltevia.pricloud.ui.RotateYTransformer;
import com.beltevia.pricloud.ui.SwipeRefreshLayoutCompat;
import com.beltevia.pricloud.utils.ActivityUtils;
import com.beltevia.pricloud.utils.ToastUtils;
import com.beltevia.smarthome.entity.Equipment;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymenia.cloudparking.ui.activity.CPMainActivity;
import com.zty.utils.SPUtils;
import com.zty.utils.SessionCache;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for swipe-to-refresh and for the four shortcut tiles wired in initview, so
 * onRefresh and onClick are entered from those views.
 */
public class FamilyFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private static final String TAG = "FamilyFragment";
    private View rootView;
    /**
     * Session token for the equipment request, taken from the "token" argument, or from
     * SessionCache when that argument is missing or empty.
     */
    private String token;
    private Context mContext;
    /**
     * Pages of the tab pager, rebuilt by InitViewPager; positions 0 to 3 match tab buttons id_tab1
     * to id_tab4 and the indexes used by the page change listener.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    /**
     * The tab pager of this instance's view, looked up in initview.
     */
    public IndexViewPager mPager;
    private RotateDevicePagerAdapter mAdapter;
    private ViewPager viewPager;
    private RadioGroup rg_family;
    private RadioButton id_tab1;
    private RadioButton id_tab2;
    private RadioButton id_tab3;
    private RadioButton id_tab4;
    private RelativeLayout rl_family;
    private RelativeLayout rl_device;
    private SwipeRefreshLayoutCompat srl_family;
    private RelativeLayout rl_family_lock;
    private RelativeLayout rl_family_master;
    private RelativeLayout rl_family_car;
    private RelativeLayout rl_family_pay;
    /**
     * Created and started in onActivityCreated, then stopped by the listener after the first GPS
     * or network fix, or in onDestroyView.
     */
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    private TextView tv_family_temp;
    private LinearLayout ll_family_tmp;
    /**
     * City from the last usable fix with the 市 character removed; it stays null until that fix
     * arrives, and onRefresh passes it to getWeather as it is.
     */
    String cityname;
    private FrameLayout fl_device;
    private ImageView iv_add;
    private ImageView iv_setting;
    private boolean isLoginSuccess;
    private CallBackDevice mCallBack;
    private RegisterInfo registerInfo;
    private String gwID;
    private String pwd;
    /**
     * Page whose fragment receives onPause on the next page selection; it starts at 0 to match the
     * page selected in InitViewPager.
     */
    private int currentPageIndex = 0;//当前页下标
    private int currIndex;//当前页卡编号
    private int bmpW; //图片宽度
    private int offset = 0;//动画图片偏移量
    private ImageView image;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Message 1 shows mTemp in the header and makes the temperature row visible. The switch runs
     * after the normal dispatch, so it works without overriding handleMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:
                    // mTemp is written before message 1 is sent in getWeather, so this reads the
                    // value from the latest response.
                    tv_family_temp.setText(mTemp);
                    ll_family_tmp.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    /**
     * Text of the form feels-like/actual; for example fl "3" and tmp "5" give "3°C/5°C".
     */
    private String mTemp;

    /**
     * Latest DeviceInfo per device id. It is paired with mDevices, which holds each id once in
     * arrival order and gives the page order; both are handed to RotateDevicePagerAdapter by
     * reference.
     */
    private Map<String, DeviceInfo> mDeviceInfoMap = new HashMap<>();
    private List<String> mDevices = new ArrayList<>();
    /**
     * Equipment from the last equipment response with result code "0", handed to each tab page in
     * InitViewPager.
     */
    private List<Equipment> mEquipments = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        // Kept for loginDevice, which builds register info from it on a worker thread.
        this.mContext = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned again when the view is recreated. The fragment
        // stays registered until onDestroy, so a recreated view does not register it again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ufamily, container, false);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // An argument token takes priority; SessionCache is only a fallback.
        Bundle bundle = getArguments();
        if (bundle != null) {
            token = bundle.getString("token");
        }
        if (TextUtils.isEmpty(token)) {
            token = SessionCache.get().getToken();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initview must run before initdata, because the zigbee branch of initdata changes view
        // visibility and sets the device pager adapter on views found here.
        initview();
        initdata();
        // -----------location config ------------
        //声明LocationClient类
        mLocationClient = new LocationClient(getActivity().getApplicationContext());
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        //开启定位
        mLocationClient.start();
        initLocation();
    }

    /**
     * Looks up each view once and wires listeners; the add and settings icons both open the
     * gateway list screen.
     */
    private void initview() {
        mPager = (IndexViewPager) rootView.findViewById(R.id.vp_family);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        rg_family = (RadioGroup) rootView.findViewById(R.id.rg_family);
        id_tab1 = (RadioButton) rootView.findViewById(R.id.id_tab1);
        id_tab2 = (RadioButton) rootView.findViewById(R.id.id_tab2);
        id_tab3 = (RadioButton) rootView.findViewById(R.id.id_tab3);
        id_tab4 = (RadioButton) rootView.findViewById(R.id.id_tab4);
        // Checking a tab moves the pager to the matching page, and onPageSelected checks the
        // matching tab in turn, so tabs and pages stay in step whichever side the user touches.
        rg_family.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.id_tab1:
                        mPager.setCurrentItem(0);
                        break;
                    case R.id.id_tab2:
                        mPager.setCurrentItem(1);
                        break;
                    case R.id.id_tab3:
                        mPager.setCurrentItem(2);
                        break;
                    case R.id.id_tab4:
                        mPager.setCurrentItem(3);
                        break;
                }
            }
        });
        srl_family = (SwipeRefreshLayoutCompat) rootView.findViewById(R.id.srl_family);
        srl_family.setOnRefreshListener(this);
        rl_family_lock = (RelativeLayout) rootView.findViewById(R.id.rl_family_lock);
        rl_family_master = (RelativeLayout) rootView.findViewById(R.id.rl_family_master);
        rl_family_car = (RelativeLayout) rootView.findViewById(R.id.rl_family_car);
        rl_family_pay = (RelativeLayout) rootView.findViewById(R.id.rl_family_pay);
        ll_family_tmp = (LinearLayout) rootView.findViewById(R.id.ll_family_tmp);
        rl_family_lock.setOnClickListener(this);
        rl_family_master.setOnClickListener(this);
        rl_family_car.setOnClickListener(this);
        rl_family_pay.setOnClickListener(this);
        tv_family_temp = (TextView) rootView.findViewById(R.id.tv_family_temp);
        rl_family = (RelativeLayout) rootView.findViewById(R.id.rl_family);
        rl_device = (RelativeLayout) rootView.findViewById(R.id.rl_device);
        fl_device = (FrameLayout) rootView.findViewById(R.id.fl_device);
        iv_add = (ImageView) rootView.findViewById(R.id.iv_add);
        iv_setting = (ImageView) rootView.findViewById(R.id.iv_setting);
        iv_add.setOnClickListener(v -> ActivityUtils.to(getActivity(), SmartGatewayListActivity.class));
        iv_setting.setOnClickListener(v -> ActivityUtils.to(getActivity(), SmartGatewayListActivity.class));
    }

    /**
     * Called from getEquipment's onFinish, so it runs after the equipment request ends either way.
     * All four pages share one Bundle holding mEquipments, which is an ArrayList, so the
     * Serializable cast holds.
     */
    public void InitViewPager() {
        Fragment videoFragment = new VideoFragment();
        Fragment infraredFragment = new InfraredFragment();
        Fragment controlCenterFragment = new ControlCenterFragment();
        Fragment controlSecurityFragment = new ControlSecurityFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("equipments", (Serializable) mEquipments);
        videoFragment.setArguments(bundle);
        infraredFragment.setArguments(bundle);
        controlCenterFragment.setArguments(bundle);
        controlSecurityFragment.setArguments(bundle);
        // A recreated view builds the pager again, so the list holds only these four pages.
        fragmentList.clear();
        fragmentList.add(videoFragment);
        fragmentList.add(infraredFragment);
        fragmentList.add(controlCenterFragment);
        fragmentList.add(controlSecurityFragment);
        FragAdapter adapter = new FragAdapter(getChildFragmentManager(), fragmentList);
        // FragAdapter is given the child fragment manager, so the pages are nested in this
        // fragment.
        mPager.setAdapter(adapter);
        mPager.setOffscreenPageLimit(3);//3个fragement = 4个tab
        mPager.setCurrentItem(0);
        // The listener is attached after page 0 is selected, so that first selection does not
        // reach onPageSelected and currentPageIndex stays 0.
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 加载数据
     */
    private void initdata() {
        // Zigbee sessions show the gateway device pager; other sessions fetch equipment, and the
        // tab pager is built only in that branch.
        if (SessionCache.get().isZigbee()) {
            initSmartDevice();
        } else {
            getEquipment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the support Fragment's private child manager field by reflection, so
        // getChildFragmentManager creates a new one if the fragment is attached again. Any
        // reflection error is rethrown unchecked, ending detach with an exception.
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * One Gson instance is reused for every equipment response.
     */
    Gson gson = new Gson();

    EquipmentList equipmentList = new EquipmentList();

    private void getEquipment() {
        // onResponse parses and fills mEquipments; onFinish then builds the tab pager whatever the
        // outcome.
        GlobalTools.GetEquimentList(token, new HttpRequestListener() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onResponse(Object response) {
                try {
                    // The list is cleared before parsing, so a response that fails to parse, has a
                    // result code other than "0" or carries an empty data array leaves the tabs
                    // with no equipment rather than stale entries.
                    mEquipments.clear();
                    Type type = new TypeToken<EquipmentList>() {
                    }.getType();
                    equipmentList = gson.fromJson(response.toString(), type);
                    // Only result code "0" counts as success, and a null data list is skipped.
                    if ("0".equals(equipmentList.getResultCode())) {
                        List<Equipment> list = equipmentList.getData();
                        if (list != null && list.size() > 0) {
                            mEquipments.addAll(list);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                InitViewPager();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The client started in onActivityCreated goes with the view; a recreated view starts a
        // new one.
        mLocationClient.stop();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView, which is skipped when the fragment is
        // already registered, so this one unregister matches it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * For the lock tile, an audited session is required; otherwise a pending-review toast is
     * shown. The two H5 tiles pass a relative page path with "isall" set to true. The car tile
     * opens the parking screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_family_lock:
                if (SessionCache.get().isAudited()){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AccessControlMainActivity.class);
                    startActivity(intent);
                }else {
                    ToastUtils.showShort(getActivity(),R.string.house_room_pending_review);
                }
                break;
            case R.id.rl_family_master:
                Bundle bundle1 = new Bundle();
                bundle1.putString("url", "/view/product/product.html?plid=125");
                bundle1.putBoolean("isall", true);
                ActivityUtils.to(getActivity(), H5ActiveActivity.class, bundle1);
                break;
            case R.id.rl_family_car:
                ActivityUtils.to(getActivity(), CPMainActivity.class);
                break;
            case R.id.rl_family_pay:
                Bundle bundle = new Bundle();
                bundle.putString("url", "/view/property/propertycosts.html");
                bundle.putBoolean("isall", true);
                ActivityUtils.to(getActivity(), H5ActiveActivity.class, bundle);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Weather is refreshed in both modes. getWeather's onFinish stops the spinner, so a
        // non-zigbee refresh ends there.
        getWeather(cityname);
        if (SessionCache.get().isZigbee()) {
            // Dropping every gateway connection lets loginDevice, reached through initSmartDevice,
            // find the gateway neither connecting nor connected and connect again.
            NetSDK.disconnectAll();
            // mAdapter is null until getSmartDevice has run, for example when no gateway id or
            // password was stored; in that case the collections are left as they are.
            if (mDeviceInfoMap != null && mDevices != null && mAdapter != null) {
                mDeviceInfoMap.clear();
                mDevices.clear();
                mAdapter.notifyDataSetChanged();
            }
            initSmartDevice();
        }
    }

    /**
     * Shows the device area and connects to the stored gateway. With no gateway id or password, it
     * only shows the add icon and returns before NetSDK is touched. It runs again on action 9 and
     * from onRefresh, each time re-initialising NetSDK and replacing the adapter.
     */
    private void initSmartDevice() {
        rl_family.setVisibility(View.GONE);
        rl_device.setVisibility(View.VISIBLE);
        gwID = SPUtils.get().getString("gateway_id");
        pwd = SPUtils.get().getString("gateway_pwd");
        Log.d(TAG, "initSmartDevice: gwID: " + gwID);
        // Either value being empty is enough to skip connecting, for example an id saved without a
        // password.
        if (TextUtils.isEmpty(gwID) || TextUtils.isEmpty(pwd)) {
            iv_add.setVisibility(View.VISIBLE);
            return;
        }
        // NetSDK.init runs before loginDevice and getSmartDevice, which both call NetSDK.
        NetSDK.init(new CallBackDevice());
        mCallBack = new CallBackDevice(new FamilyMessageHandle());
        fl_device.setVisibility(View.VISIBLE);
        iv_add.setVisibility(View.GONE);
        iv_setting.setVisibility(View.VISIBLE);
        loginDevice();
        getSmartDevice();
    }

    private void getSmartDevice() {
        // Each call builds a new adapter over the same map and list, so devices already received
        // are kept unless onRefresh cleared them first.
        mAdapter = new RotateDevicePagerAdapter(getActivity(), mDeviceInfoMap, mDevices);
        viewPager.setPageMargin(10);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(mAdapter);
        viewPager.setPageTransformer(true, new RotateYTransformer());
        // This request can go out before the background connect in loginDevice finishes; action 1
        // in deviceEvent sends it again once the gateway login succeeds.
        NetSDK.sendRefreshDevListMsg(gwID, null);
    }

    private void loginDevice() {
        // Runs on a TaskExecutor thread so connecting does not block the caller. The check skips a
        // second connect while one is pending or open, and any other gateway connection is dropped
        // first.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!NetSDK.isConnecting(gwID) && !NetSDK.isConnected(gwID)) {
                    NetSDK.disconnectAll();
                    NetSDK.connect(gwID, pwd, SmartUtils
                            .getRegisterInfo(mContext, registerInfo));
                }
            }
        });
    }

    /**
     * Adds or updates one device for the pager. A repeated id keeps its position and only its info
     * is replaced: adding A, B, then A again leaves the order A, B with the newest info for A.
     * mAdapter must already exist.
     */
    public void addDeviceInfo(String devID, DeviceInfo deviceInfo) {
        if (!mDevices.contains(devID)) {
            mDevices.add(devID);
        }
        mDeviceInfoMap.put(devID, deviceInfo);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * An unknown id changes neither collection, but the adapter is still notified. Because devID
     * is a String, List.remove(Object) is chosen, removing by value rather than by index.
     */
    public void removeDeviceInfo(String devID) {
        mDeviceInfoMap.remove(devID);
        mDevices.remove(devID);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on the main thread. Action 1 marks login and re-requests the device list. Action 2 adds
     * or updates a device from event.deviceInfo, 3 removes by event.devID, 9 re-runs
     * initSmartDevice and 11 performs a full refresh. Actions 0, 4, 5 and 6 only log; other codes
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent event) {
        DeviceInfo devInfo = event.deviceInfo;
        switch (event.action) {
            case 0: {
                Log.d(TAG, "handleMessage: CONNECT_FAILED");
                break;
            }

            case 1: {
                Log.d(TAG, "handleMessage: 网关登陆成功");
                isLoginSuccess = true;
                if (gwID != null) {
                    NetSDK.sendRefreshDevListMsg(gwID, null);
                }
            }
            break;

            case 2: {
                // This case reads the device from event.deviceInfo, so that must be set; case 3
                // reads event.devID instead.
                addDeviceInfo(devInfo.getDevID(), devInfo);
                Log.d(TAG, "DEVICE_UP" + " gwID:" + devInfo.getGwID() + ", devID:"
                        + devInfo.getDevID() + ", type:" + devInfo.getType() +
                        ", category:" + devInfo.getCategory() + ", name:"
                        + devInfo.getName() + ", roomID:" + devInfo.getRoomID()
                        + ", idOnline:" + devInfo.getIsOnline() + ", epData:" + devInfo
                        .getEpData() + ", interval:" + devInfo.getInterval());
            }
            break;

            case 3: {
                removeDeviceInfo(event.devID);
                Log.d(TAG, "handleMessage: device_down");
            }
            break;

            case 4: {
                // This local gwID shadows the field and only feeds the log line.
                String gwID = devInfo.getGwID();
                String devType = devInfo.getType();
                String devID = devInfo.getDevID();
                DeviceEPInfo devEPInfo = devInfo.getDevEPInfo();
                Log.d(TAG, "DeviceData" + ": gwID:" + gwID + ", devID:" + devID + ", devType:" + devType + ", ep:" + devEPInfo.getEp() + ", epType:" + devEPInfo.getEpType() + ", epName:" + devEPInfo.getEpName() + ", epData:" + devEPInfo
                        .getEpData() + ", epStatus:" + devEPInfo.getEpStatus() + ", epMsg:" + devEPInfo
                        .getEpMsg() + ", time:" + devEPInfo.getTime() + ", interval:" + devEPInfo
                        .getInterval());
            }
            break;

            case 5: {
                Log.d(TAG, "handleMessage: EXECEPTION");
                break;
            }

            case 6: {
                Log.d(TAG, "handleMessage: ATTEMP_CONNECT");
                break;
            }

            case 9: {
                Log.d(TAG, "handleMessage: LOGIN_SUCCESS");
                initSmartDevice();
                break;
            }

            case 11:
                onRefresh();
                break;
        }
    }

    /**
     * 配置定位参数
     */
    private void initLocation() {
        // Applied to the client after start() in onActivityCreated; the client keeps delivering
        // results until the listener or onDestroyView stops it.
        LocationClientOption option = new LocationClientOption();
        //设置定位模式：高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        //返回百度经纬度坐标
        option.setCoorType("bd09ll");

        //定位请求间隔，单位ms
        int span = 1000;
        option.setScanSpan(span);

        //需要地址信息
        option.setIsNeedAddress(true);

        //使用gps
        option.setOpenGps(true);

        //GPS有效时按照1S/1次频率输出GPS结果
        option.setLocationNotify(true);

        //需要地址描述
        option.setIsNeedLocationDescribe(true);

        //需要POI列表
        option.setIsNeedLocationPoiList(true);

        //stop时不保留定位进程
        option.setIgnoreKillProcess(false);

        //收集Crash信息
        option.SetIgnoreCacheException(false);

        //过滤GPS仿真结果
        option.setEnableSimulateGps(false);

        mLocationClient.setLocOption(option);
    }

    /**
     * 实现实位回调监听
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            StringBuffer sb = new StringBuffer(256);
            // Each result is logged, failed ones included, before its type is checked.
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            sb.append("\ncity : ");
            sb.append(location.getCity());
            sb.append("\ncitycode : ");
            sb.append(location.getCityCode());
            Log.i("BaiduLocationApiDem", sb.toString());
            // The client stops after the first GPS or network fix, even when no city came back.
            // Other result types keep it polling at the 1000 ms interval until the view is
            // destroyed.
            if (location.getLocType() == BDLocation.TypeGpsLocation ||
                    location.getLocType() == BDLocation.TypeNetWorkLocation) {
                if (location != null && location.getCity() != null) {
                    // replace removes every 市 character, not only a trailing one; the stripped
                    // name is kept in the field for later refreshes.
                    cityname = location.getCity().replace("市", "");
                    getWeather(cityname);
                }
                mLocationClient.stop();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    /**
     * 获取天气
     *
     * @param cityname
     */
    private void getWeather(String cityname) {
        //请求天气
        GlobalTools.OnGetWeather(cityname, new HttpRequestListener() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onResponse(Object response) {
                //1.在这里进行json解析
                try {
                    Log.d(TAG, "onResponse: " + response.toString());
                    // Expects a "now" object holding "fl" and "tmp". A missing key or a non-JSON
                    // body throws JSONException, which is caught, so mTemp and the label keep
                    // their last values.
                    JSONObject jo = new JSONObject(response.toString());
                    String fl = jo.getJSONObject("now").getString("fl");
                    String temp = jo.getJSONObject("now").getString("tmp");
                    mTemp = fl + "°C" + "/" + temp + "°C";
                    mHandler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    //json解析失败
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The spinner is stopped in onFinish rather than onResponse, so a weather response
                // that fails to parse still ends the pull-to-refresh.
                srl_family.setRefreshing(false);
            }
        });
    }

    public class FamilyMessageHandle extends Handler {

        @Override
        public void handleMessage(Message msg) {

        }

    }

    /**
     * Keeps the tab buttons, and which page fragment is treated as visible, in step with pager
     * swipes.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Computed once when the listener is built in InitViewPager, so later changes to offset or
         * bmpW are not seen. With offset 10 and bmpW 80 it is 100, and moving from page 0 to page
         * 2 translates from 0 to 200.
         */
        private int one = offset * 2 + bmpW;//页卡1 -> 页卡2 偏移量

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // With an offscreen limit of 3, all four pages stay alive, so the previous page is
            // paused and the new one resumed by hand to mark which page is shown. onResume is
            // skipped for a fragment not yet added.
            fragmentList.get(currentPageIndex).onPause();
            if (fragmentList.get(arg0).isAdded()) {//判断当前Fragment有没有被添加
                fragmentList.get(arg0).onResume();
            }
            currentPageIndex = arg0;

            Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);//显然 动画从页卡0 -> 页卡1 偏移量是one
            currIndex = arg0;
            animation.setFillAfter(true);
            animation.setDuration(200);
            // Checking the tab fires onCheckedChanged, which sets the pager to the page that is
            // already selected.
            switch (currIndex) {
                case 0:
                    id_tab1.setChecked(true);
                    break;
                case 1:
                    id_tab2.setChecked(true);
                    break;
                case 2:
                    id_tab3.setChecked(true);
                    break;
                case 3:
                    id_tab4.setChecked(true);
                    break;
                default:
                    break;
            }
        }
    }
}
