/*
 * Shows a static help page whose title uses the bundled title font; its back button finishes the
 * activity.
 */
package com.beltevia.pricloud.family;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevia.pricloud.R;
import com.beltevia.pricloud.activity.Base2Activity;

public class SmartHelpActivity extends Base2Activity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_help;
    }

    @Override
    protected void initView() {
        initTitle();
    }

    private void initTitle() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");
        tv_title.setTypeface(tf);

        tv_title.setText(R.string.help);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onXmlClick(View v) {
        // Only the back button is given this activity as a listener, so any click routed here
        // closes the page.
        finish();
    }
}
