package com.brirolor.mobileapi.entity;

/**
 * A door unit of the 4040 kind, unlocked through the 4004 service.
 */
public class Equipment4040 {
    private String ID;
    private String Name;

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    @Override
    public String toString() {
        return "Equipment4040{" + "ID=" + ID + ", Name=" + Name + "}";
    }
}
