package com.beltevia.pricloud.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * Description :微信登陆分享的回调页面
 */
public class WXEntryActivity extends WXCallbackActivity {
}
