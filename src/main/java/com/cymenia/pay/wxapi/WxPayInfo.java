package com.cymenia.pay.wxapi;

import com.beltevia.pricloud.entity.CallOrderInfo;

/** A prepared WeChat order, as the server makes it: the same fields as the app's CallOrderInfo. */
public class WxPayInfo extends CallOrderInfo
{
}
