/* Stand-in for the smart-home gateway SDK: the callback the app hands to NetSDK.init. */
package cc.wulian.ihome.wan;

import cc.wulian.ihome.wan.entity.DeviceInfo;

public interface MessageCallback {
    /** The gateway is unknown or can't be reached. */
    void connectFailed(String gwID);

    void connected(String gwID);

    /** The gateway refused the password. */
    void loginFailed(String gwID);

    void attemptConnect(String gwID);

    void exception(String gwID, Exception e);

    void deviceUp(DeviceInfo info);

    void deviceDown(String gwID, String devID);

    /** One endpoint changed; info.getDevEPInfo() holds it. */
    void deviceData(DeviceInfo info);

    /** Reply to sendSetDevMsg: mode "2" renamed, mode "3" deleted. */
    void deviceSet(String mode, DeviceInfo info);
}
