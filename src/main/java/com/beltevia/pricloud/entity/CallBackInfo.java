package com.beltevia.pricloud.entity;

/**
 * The answer of a pay call-back.
 */
public class CallBackInfo {
}
