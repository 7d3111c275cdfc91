/*
 * Home screen for the native layout. It reads the token, the private host and the navigation bar
 * from the launching intent, points CustomerCloudApi at the private host, starts TcService and
 * EquipmentService, and fetches the call account in the background. The page body is a
 * FamilyFragment that gets the token in its arguments. Below it is one tab per navigation item:
 * the "home" tab is shown selected and does nothing when tapped, and each other tab opens its URL
 * in H5ActiveActivity.
 */
package com.beltevia.pricloud.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevia.pricloud.R;
import com.beltevia.pricloud.activityh5.H5ActiveActivity;
import com.beltevia.pricloud.entity.NavigationBar;
import com.beltevia.pricloud.entity.YZXAccount;
import com.beltevia.pricloud.family.fragment.FamilyFragment;
import com.beltevia.pricloud.service.EquipmentService;
import com.beltevia.pricloud.service.TcService;
import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallService;
import com.brirolor.http.ResultList;
import com.brirolor.mobileapi.base.CustomerCloudApi;
import com.brirolor.mobileapi.entity.HouseThirdAccount;
import com.google.gson.Gson;
import com.zty.utils.SPUtils;
import com.zty.utils.SessionCache;

/**
 * Native home of the accounts whose app type is "0": the family page above the navigation bar
 * that the main type gave; each item other than the home opens its H5 page.
 */
public class MainActivity extends BaseActivity {
    private String token;
    private String privateHost;
    private NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        token = getIntent().getStringExtra("token");
        privateHost = getIntent().getStringExtra("privateHost");
        navigationBar = (NavigationBar) getIntent().getSerializableExtra("navigationBar");

        // Runs before GetYZXAccountTask, which queries the same API.
        CustomerCloudApi.initPrivate(privateHost);
        startService(new Intent(this, TcService.class));
        startService(new Intent(this, EquipmentService.class));
        new GetYZXAccountTask().execute();

        FamilyFragment familyFragment = new FamilyFragment();
        Bundle args = new Bundle();
        // The fragment reads the token from its arguments, not from this activity.
        args.putString("token", token);
        familyFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_main, familyFragment).commit();
        initNavigation();
    }

    private void initNavigation() {
        // Without a bar or its item list, the tab row stays empty.
        if (navigationBar == null || navigationBar.getData() == null) {
            return;
        }
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_main_nav);
        for (final NavigationBar.Item item : navigationBar.getData()) {
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.item_main_nav, ll, false);
            tv.setText(item.getName());
            // Only the home tab starts out selected. Tapping another tab opens a new screen and
            // does not change the selection.
            tv.setSelected("home".equals(item.getType()));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPage(item);
                }
            });
            ll.addView(tv);
        }
    }

    /** The home is this screen; any other item opens its page of the H5 site. */
    private void openPage(NavigationBar.Item item) {
        // Tapping home does nothing, because home is this screen.
        if ("home".equals(item.getType())) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", item.getUrl());
        // Both extras go to H5ActiveActivity as they are.
        bundle.putBoolean("isall", true);
        startActivity(H5ActiveActivity.class, bundle);
    }

    /** Fetches the house's call account and connects the call service with it, as the portal does. */
    class GetYZXAccountTask extends AsyncTask<String, Void, ResultList<HouseThirdAccount>> {
        @Override
        protected ResultList<HouseThirdAccount> doInBackground(String... params) {
            // Runs off the main thread with the token read in onCreate.
            return CustomerCloudApi.GetHouseThirdAccount(token, "0");
        }

        @Override
        protected void onPostExecute(ResultList<HouseThirdAccount> resultData) {
            // A null result or a false state shows the server's message, or a fixed failure text
            // when there is no result at all.
            if (resultData == null || !resultData.isState()) {
                showToast(resultData != null ? resultData.getMsg() : "访问失败！");
            } else if (resultData.getData() != null && resultData.getData().size() > 0) {
                // Only the first account in the list is used.
                String accJson = resultData.getData().get(0).getAccountJson();
                // The call service gets the raw JSON even when the password check below fails.
                CloudCallService.initConfig(accJson);
                YZXAccount yzxAccount = new Gson().fromJson(accJson, YZXAccount.class);
                // Connecting needs a parsed account, a house in the session cache and a non-empty
                // password. The password is then saved under "yzxToken" and used as the connect
                // token.
                if (yzxAccount != null && SessionCache.get().getHouse() != null
                        && !TextUtils.isEmpty(yzxAccount.getPassWord())) {
                    CloudCall.openVideoPreview(MainActivity.this, true);
                    SPUtils.get().putString("yzxToken", yzxAccount.getPassWord());
                    CloudCall.connect(yzxAccount.getPassWord());
                }
            }
        }
    }
}
