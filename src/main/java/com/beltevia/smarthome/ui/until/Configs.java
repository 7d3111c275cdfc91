package com.beltevia.smarthome.ui.until;

/**
 * Objects the smart-home screens share.
 */
public class Configs {
    public static IRHostManager mIRHostManager;
}
