/* Stand-in for the Baidu location SDK: the callback that receives fixes from LocationClient. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    default void onConnectHotSpotMessage(String connectWifiMac, int type) {
    }
}
