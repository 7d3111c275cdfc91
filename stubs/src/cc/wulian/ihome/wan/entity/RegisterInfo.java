/* Stand-in for the smart-home gateway SDK: what the phone tells the gateway about itself on connect. */
package cc.wulian.ihome.wan.entity;

public class RegisterInfo {
    private final String deviceId;
    private String appType, appVersion, netType, simId, simSerialNo, simCountryIso, simOperatorName, phoneType, phoneOS;

    public RegisterInfo(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setSimId(String simId) {
        this.simId = simId;
    }

    public void setSimSerialNo(String simSerialNo) {
        this.simSerialNo = simSerialNo;
    }

    public void setSimCountryIso(String simCountryIso) {
        this.simCountryIso = simCountryIso;
    }

    public void setSimOperatorName(String simOperatorName) {
        this.simOperatorName = simOperatorName;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setPhoneOS(String phoneOS) {
        this.phoneOS = phoneOS;
    }
}
