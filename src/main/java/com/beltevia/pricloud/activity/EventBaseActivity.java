package com.beltevia.pricloud.activity;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the screens that take EventBus events: registered from create to destroy, so a screen
 * keeps hearing events while another one is in front of it.
 */
public abstract class EventBaseActivity extends Base2Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
