package com.beltevia.pricloud.entity;

/**
 * The number of a paid order.
 */
public class OrderNumberInfo {
}
