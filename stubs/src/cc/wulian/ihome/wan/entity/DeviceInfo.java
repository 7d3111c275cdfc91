/* Stand-in for the smart-home gateway SDK: a device on a gateway with its endpoints. */
package cc.wulian.ihome.wan.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceInfo {
    private String gwID, devID, type, category, name, roomID, isOnline = "1", interval;
    private DeviceEPInfo devEPInfo;
    private final Map<String, DeviceEPInfo> deviceEPInfoMap = new LinkedHashMap<>();

    public DeviceInfo(String gwID, String devID, String type, String name) {
        this.gwID = gwID;
        this.devID = devID;
        this.type = type;
        this.name = name;
    }

    /** A copy for one message, its endpoint set to ep (or the first endpoint when ep is null). */
    public DeviceInfo copy(String ep) {
        DeviceInfo c = new DeviceInfo(gwID, devID, type, name);
        c.category = category;
        c.roomID = roomID;
        for (DeviceEPInfo e : deviceEPInfoMap.values()) c.deviceEPInfoMap.put(e.getEp(), e.copy());
        c.devEPInfo = ep != null ? c.deviceEPInfoMap.get(ep) : c.deviceEPInfoMap.values().iterator().next();
        return c;
    }

    public String getGwID() {
        return gwID;
    }

    public String getDevID() {
        return devID;
    }

    public String getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoomID() {
        return roomID;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public String getEpData() {
        return devEPInfo == null ? null : devEPInfo.getEpData();
    }

    public String getInterval() {
        return interval;
    }

    public DeviceEPInfo getDevEPInfo() {
        return devEPInfo;
    }

    public void setDevEPInfo(DeviceEPInfo devEPInfo) {
        this.devEPInfo = devEPInfo;
    }

    public Map<String, DeviceEPInfo> getDeviceEPInfoMap() {
        return deviceEPInfoMap;
    }
}
