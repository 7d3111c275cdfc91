package com.brirolor.mobileapi.entity;

/**
 * A sub-system of the private cloud and its host; SubSystem 1 is the U9 door system.
 */
public class SubSystemModel {
    private int SubSystem;
    private String SubSystemHost;

    public int getSubSystem() {
        return SubSystem;
    }

    public String getSubSystemHost() {
        return SubSystemHost;
    }

    @Override
    public String toString() {
        return "SubSystemModel{" + "SubSystem=" + SubSystem + ", SubSystemHost=" + SubSystemHost + "}";
    }
}
