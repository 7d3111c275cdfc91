package com.brirolor.mobileapi.entity;

/**
 * A U9 door unit: number (the publish channel), name, talk name (the call client) and community.
 */
public class Equipment_Mobile {
    private String EQ_Num;
    private String EQ_Name;
    private String EQ_TalkName;
    private String EQ_CommunityID;

    public String getEQ_Num() {
        return EQ_Num;
    }

    public String getEQ_Name() {
        return EQ_Name;
    }

    public String getEQ_TalkName() {
        return EQ_TalkName;
    }

    public String getEQ_CommunityID() {
        return EQ_CommunityID;
    }

    @Override
    public String toString() {
        return "Equipment_Mobile{" + "EQ_Num=" + EQ_Num + ", EQ_Name=" + EQ_Name + ", EQ_TalkName=" + EQ_TalkName + ", EQ_CommunityID=" + EQ_CommunityID + "}";
    }
}
