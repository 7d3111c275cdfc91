/*
 * Name prefix matched when scanning, and text appended to unlock commands.
 */
package com.beltevia.pricloud.bluetooth;

public class BluetoothConfig {
    public static final String BLUETOOTH_DEVICEHEAD = "Feasycom";//蓝牙门锁名称头
    public static final String UNLOCKCMDHEAD = "-";//开锁命令的头
}
