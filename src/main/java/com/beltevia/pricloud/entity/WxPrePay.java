package com.beltevia.pricloud.entity;

import java.io.Serializable;

/**
 * The WeChat pre-pay data the order page hands over with an order.
 */
public class WxPrePay implements Serializable {
}
