/* Stand-in for the smart-home gateway SDK: one endpoint of a device. */
package cc.wulian.ihome.wan.entity;

public class DeviceEPInfo {
    private String ep, epType, epName, epData, epStatus, epMsg, time, interval;

    public DeviceEPInfo(String ep, String epType, String epData) {
        this.ep = ep;
        this.epType = epType;
        this.epData = epData;
    }

    public DeviceEPInfo copy() {
        DeviceEPInfo c = new DeviceEPInfo(ep, epType, epData);
        c.epName = epName;
        c.time = String.valueOf(System.currentTimeMillis());
        return c;
    }

    public String getEp() {
        return ep;
    }

    public String getEpType() {
        return epType;
    }

    public String getEpName() {
        return epName;
    }

    public String getEpData() {
        return epData;
    }

    public void setEpData(String epData) {
        this.epData = epData;
    }

    public String getEpStatus() {
        return epStatus;
    }

    public String getEpMsg() {
        return epMsg;
    }

    public String getTime() {
        return time;
    }

    public String getInterval() {
        return interval;
    }
}
