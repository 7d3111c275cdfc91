/*
 * Shows one password handed in under the extra "pwd", with a custom title font and a back row that
 * closes the screen.
 */
package com.beltevia.pricloud.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beltevia.pricloud.R;

/**
 * 动态密码：显示访客密码 "pwd"
 */
public class DynamicPwdActivity extends Base2Activity {

    private String pwd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_pwd;
    }

    /**
     * The extra is read only when a bundle is given; without one, pwd stays null and initData puts
     * null on the text view.
     */
    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            pwd = bundle.getString("pwd");
        }
    }

    @Override
    protected void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/title_font.otf"));
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_dynamic_pwd)).setText(pwd);
    }

    @Override
    protected void onXmlClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }
}
