package com.beltevia.pricloud.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevia.pricloud.R;
import com.beltevia.pricloud.activityh5.H5ActiveActivity;
import com.beltevia.pricloud.entity.NavigationBar;
import com.beltevia.pricloud.family.fragment.FamilyFragment;
import com.beltevia.pricloud.service.EquipmentService;
import com.beltevia.pricloud.service.TcService;
import com.brirolor.mobileapi.base.CustomerCloudApi;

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

        CustomerCloudApi.initPrivate(privateHost);
        startService(new Intent(this, TcService.class));
        startService(new Intent(this, EquipmentService.class));

        FamilyFragment familyFragment = new FamilyFragment();
        Bundle args = new Bundle();
        args.putString("token", token);
        familyFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_main, familyFragment).commit();
        initNavigation();
    }

    private void initNavigation() {
        if (navigationBar == null || navigationBar.getData() == null) {
            return;
        }
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_main_nav);
        for (final NavigationBar.Item item : navigationBar.getData()) {
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.item_main_nav, ll, false);
            tv.setText(item.getName());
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
        if ("home".equals(item.getType())) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", item.getUrl());
        bundle.putBoolean("isall", true);
        startActivity(H5ActiveActivity.class, bundle);
    }
}
