/*
 * Wraps the default Bluetooth adapter in one shared instance for switching it on and off,
 * discovery, bonding and opening serial sockets. openBluetooth() remembers whether the adapter was
 * already enabled. Callers read that through getPreState() to decide whether discovery can start
 * now and whether to switch the adapter off afterwards.
 */
package com.beltevia.pricloud.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.UUID;

public class BluetoothUtil {
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Adapter state seen by the latest openBluetooth(); stays false until that is first called.
     */
    private boolean preBlueToothState = false;
    private static BluetoothUtil instance = null;

    private BluetoothUtil() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public static BluetoothUtil getInstance() {
        if (instance == null) {
            synchronized (BluetoothUtil.class) {
                if (instance == null) {
                    instance = new BluetoothUtil();
                }
            }
        }
        return instance;
    }

    public BluetoothAdapter getAdapter() {
        return mBluetoothAdapter;
    }

    /**
     * 打开蓝牙方法
     */
    public void openBluetooth() {
        // enable() returns before the adapter is on, so when this was false, discovery cannot
        // start in the same call.
        preBlueToothState = mBluetoothAdapter.isEnabled();
        if (!preBlueToothState) {
            mBluetoothAdapter.enable();
        }
    }

    public void closeBluetooth() {
        if (mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.disable();
        }
    }

    public void startScanBluetooth() {
        if (!mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.startDiscovery();
        }
    }

    public void stopScanBluetooth() {
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * @param device
     * @return boolean
     * @Title: isPair
     * @Description: 判断是否配对， true是已配对，false是未配对
     */
    public boolean isPair(BluetoothDevice device) {
        return (device.getBondState() == BluetoothDevice.BOND_BONDED);
    }

    /**
     * @param device
     * @Title: createPair
     * @Description: 开始配对
     */
    public void createPair(BluetoothDevice device) {
        try {
            // createBond is looked up by reflection and invoked on the device fetched by address.
            // Any failure is only printed, so the outcome shows up solely through bond-state
            // broadcasts.
            BluetoothDevice bd = mBluetoothAdapter.getRemoteDevice(device.getAddress());
            Method creMethod = BluetoothDevice.class.getMethod("createBond");
            creMethod.invoke(bd);//通过反射开始进行配对
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param device
     * @return 已连接的socket
     * @Title: connect
     * @Description: 连接设备
     */
    public BluetoothSocket connect(BluetoothDevice device) throws IOException, InterruptedException {
        BluetoothSocket bSocket = null;
        // The UUID is the standard Serial Port Profile id.
        bSocket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));    //固定的UUID
        Thread.sleep(100);
        // connect() blocks until connected or failed; on failure the socket is closed before the
        // exception reaches the caller.
        try {
            bSocket.connect();
        } catch (IOException e) {
            bSocket.close();
            throw e;
        }

        return bSocket;
    }

    /**
     * @param device
     * @Title: removePair
     * @Description: 移除设备
     */
    public void removePair(BluetoothDevice device) {
        try {
            // removeBond is invoked by reflection; failures are printed and not passed on.
            Method removeMethod = BluetoothDevice.class.getMethod("removeBond");
            removeMethod.invoke(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return boolean
     * @Title: getPreState
     * @Description: 获取获取打开扫描时的状态，true为是开启的，false为关闭的
     */
    public boolean getPreState() {
        return preBlueToothState;
    }
}
