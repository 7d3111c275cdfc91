package com.zty.entity;

/** The house's room in its community as the login answer carries it (o2oInfo2.data.priRoomView). */
public class Room {
    private String ID;
    private String CoID;
    private String CoName;
    private String RoomName;
    /** true once the property office has approved the house's room. */
    private boolean IsAudited;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCoID() {
        return CoID;
    }

    public void setCoID(String coID) {
        CoID = coID;
    }

    public String getCoName() {
        return CoName;
    }

    public void setCoName(String coName) {
        CoName = coName;
    }

    public String getRoomName() {
        return RoomName;
    }

    public void setRoomName(String roomName) {
        RoomName = roomName;
    }

    public boolean isAudited() {
        return IsAudited;
    }

    public void setAudited(boolean audited) {
        IsAudited = audited;
    }
}
