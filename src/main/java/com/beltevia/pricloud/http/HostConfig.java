package com.beltevia.pricloud.http;

/**
 * The one setting that points the app's hosts at its cloud: the h5 host, the login host and the default
 * private host. Here that is the stand-in server on this machine; -Dpricloud.server=URL moves it.
 */
public final class HostConfig {
    public static String SERVER = System.getProperty("pricloud.server", "http://127.0.0.1:18080");

    private HostConfig() {
    }
}
