/*
 * Extends the user-agent string of a WebSettings object from the com.tencent.smtt.sdk package by
 * appending a fixed constant, and logs the earlier value first.
 */
package com.beltevia.pricloud.utils;

import android.util.Log;

import com.tencent.smtt.sdk.WebSettings;

/**
 * web工具
 *
 */
public class WebUtils {

    /**
     * This text is appended as it is, with no separator, to the end of the existing user agent.
     */
    public final static String UA = "wosjeAdielslehsoehs8uel;s2038dyshflshsgsyep28AJPF" +
            "wosjeAdielslehsoehs8uel;s2038dyshflshsgsyep28AJPF" +
            "wosjeAdielslehsoehs8uel;s2038dyshflshsgsyep28AJPF" +
            "wosjeAdielslehsoehs8uel;s2038dyshflshsgsyep28AJPF" +
            "wosjeAdielslehsoehs8uel;s2038dyshflshsgsyep28AJPF" +
            "wosjeAdielslehsoehs8uel;s2038dyshflshsgsyep28AJPF" +
            "wosjeAdielslehsoehs8uel;s2038dyshflshsgsyep28AJPF" +
            "wosjeAdielslehsoehs8uel;s2038dyshflshsgsyep28AJPF" +
            "wosjeAdielslehsoehs8uel;s2038dyshflshsgsyep28AJPF" +
            "wosjeAdielslehsoehs8uel;s2038dyshflshsgsyep28AJPF" +
            "wosjeAdielslehsoehs8uel;s2038dyshflshsgsyep28AJPF" +
            "wosjeAdielslehsoehs8uel;s2038dyshflshsgsyep28AJPF" +
            "wosjeAdielslehsoehs8uel;s2038dyshflshsgsyep28AJPF";
    public static void setWebSetting(WebSettings setting) {
    }

    public static void preventHijack(WebSettings setting) {
        String ua = setting.getUserAgentString();
        // The value logged here is the user agent from before the constant is added.
        Log.d("WebUtils", "preventHijack: "+ua);
        // Each call appends the constant again, so two calls on the same settings leave it in the
        // string twice.
        ua += UA;
        setting.setUserAgentString(ua);
    }
}
