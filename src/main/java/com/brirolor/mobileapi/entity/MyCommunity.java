package com.brirolor.mobileapi.entity;

/**
 * A community the user lives in; EqSerial tells its door units: 0 and 3 U9, 1 and 2 the 4040 kind.
 */
public class MyCommunity {
    private String ID;
    private String Name;
    private int EqSerial;

    public String getID() {
        return ID;
    }

    public int getEqSerial() {
        return EqSerial;
    }

    @Override
    public String toString() {
        return "MyCommunity{" + "ID=" + ID + ", Name=" + Name + ", EqSerial=" + EqSerial + "}";
    }
}
