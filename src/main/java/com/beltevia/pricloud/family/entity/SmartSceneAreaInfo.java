package com.beltevia.pricloud.family.entity;

/** A scene area on the device screen: its name and the index of its icon in SmartConstants.AREA_ICON_NAME. */
public class SmartSceneAreaInfo {
    private String roomID;
    private String name;
    private int position;
    private String gwID;

    public SmartSceneAreaInfo() {
    }

    public SmartSceneAreaInfo(String roomID, String name, int position, String gwID) {
        this.roomID = roomID;
        this.name = name;
        this.position = position;
        this.gwID = gwID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
