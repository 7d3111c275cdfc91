package com.beltevia.smarthome.entity;

import java.io.Serializable;

/**
 * An equipment of the home. Its type names the home tab it belongs to: {@link #VIDEO}, {@link #INFRARED},
 * {@link #CONTROL_CENTER} or {@link #SECURITY}.
 */
public class Equipment implements Serializable {
    public static final String VIDEO = "video";
    public static final String INFRARED = "infrared";
    public static final String CONTROL_CENTER = "control";
    public static final String SECURITY = "security";

    private String ID;
    private String name;
    private String type;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
