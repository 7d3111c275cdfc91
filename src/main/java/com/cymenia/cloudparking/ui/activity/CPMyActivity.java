/*
 * My page, driven by CPMyActivityPresenter. onCreate attaches the view and calls getUserInfo. The
 * presenter can then fill the page through setUserLogo, setUserName and setUserAccount. The
 * messages row opens CPMyMsgActivity.
 */
package com.cymenia.cloudparking.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.mvp.presenter.CPMyActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPMyInterface;
import com.nostra13.universalimageloader.core.ImageLoader;

/** My page: my picture, name and account, and the way to my messages. */
public class CPMyActivity extends CPBaseActivity implements CPMyInterface
{
    private CPMyActivityPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_my);
        onClick(R.id.cp_my_msgs, v -> open(CPMyMsgActivity.class));
        mPresenter = new CPMyActivityPresenter();
        mPresenter.attachView(this);
        mPresenter.getUserInfo();
    }

    @Override
    protected void onDestroy()
    {
        mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void setUserLogo(String url)
    {
        // ImageLoader's shared instance loads the URL into cp_user_logo; the library must be
        // initialised before this call.
        ImageLoader.getInstance().displayImage(url, (ImageView) findViewById(R.id.cp_user_logo));
    }

    @Override
    public void setUserName(String name)
    {
        ((TextView) findViewById(R.id.cp_user_name)).setText(name);
    }

    @Override
    public void setUserAccount(String account)
    {
        ((TextView) findViewById(R.id.cp_user_account)).setText(account);
    }
}
