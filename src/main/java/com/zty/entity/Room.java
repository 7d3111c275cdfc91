package com.zty.entity;

/** The house's room in its community as the login answer carries it (o2oInfo2.data.priRoomView). */
public class Room {
    private String CoID;
    /** true once the property office has approved the house's room. */
    private boolean IsAudited;

    public String getCoID() {
        return CoID;
    }

    public void setCoID(String coID) {
        CoID = coID;
    }

    public boolean isAudited() {
        return IsAudited;
    }

    public void setAudited(boolean audited) {
        IsAudited = audited;
    }
}
