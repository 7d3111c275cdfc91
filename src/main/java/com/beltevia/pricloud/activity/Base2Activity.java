/*
 * Defines a base activity that fixes the start-up order for subclasses: it sets the layout from
 * getLayoutId, creates a loading dialog, passes the intent extras to initBundle, then calls
 * initView and initData. Clicks routed to this activity are forwarded to onXmlClick. The loading
 * dialog is created on demand, shown once at a time, and dismissed and released in onDestroy.
 */
package com.beltevia.pricloud.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.beltevia.pricloud.main.BaseActivity;
import com.beltevia.pricloud.ui.LoadingDialog;

public abstract class Base2Activity extends BaseActivity implements View.OnClickListener {
    private LoadingDialog mDialog;

    protected abstract int getLayoutId();

    protected void initBundle(Bundle bundle) {

    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void onXmlClick(View v);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view and dialog must exist before the hooks run, because initView looks up
        // views and initData may show the progress dialog.
        setContentView(getLayoutId());
        createDialog();
        initBundle(getIntent().getExtras());
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        onXmlClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopProgressDialog();
    }

    private void stopProgressDialog() {
        hideProgressDialog();
        mDialog = null;
    }

    protected void hideProgressDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    protected void showProgressDialog() {
        // mDialog is null after onDestroy, so a late call recreates the dialog instead of failing.
        if (mDialog == null) {
            createDialog();
        }
        // Checking isShowing first means repeated calls while a request is running leave a single
        // dialog on screen.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void createDialog() {
        mDialog = new LoadingDialog(this);
    }
}
