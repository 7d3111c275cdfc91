package com.beltevia.smarthome.ws;

import com.beltevia.pricloud.http.HostConfig;

/**
 * Web service settings of the smart-home alarm host. SecurityAlarmActivity sets the domain, the
 * token and the URL before each screen's calls.
 */
public class WSConfig {
    public static final String NAMESPACE = "http://smarthome.beltevia.com/";
    public static final String WS_PATH = "/SmartHomeService.asmx";
    public static final String WS_TOKEN = "token";
    public static final String METHOD_NAME_SEARCHWARLOG = "SearchWarLog";

    public static String DEFAULT_DOMAIN = HostConfig.SERVER;
    public static String WS_STOKEN_VALUE;
    public static String WS_URL = DEFAULT_DOMAIN + WS_PATH;
}
