/*
 * Measures the signal strength of one nearby lock whose name carries the configured prefix and
 * reports it once through ResultListener. The constructor registers the receiver and arms a
 * 30-second timeout, and the caller then runs start() to begin discovery. Each accepted discovery
 * result adds one sample and restarts discovery. After three samples the average is reported. Both
 * the result path and the timeout end in stopScan(), which switches the adapter off and
 * unregisters the receiver.
 */
package com.beltevia.pricloud.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothAdjust {
    public Timer timer = null;

    private Context context = null;
    private BluetoothUtil mBluetoothUtil = null;
    private String btName = "";
    /**
     * Accepted RSSI samples; three of them produce the averaged result.
     */
    private List<Short> lst_signal = new ArrayList<Short>();
    private int count = 0;
    /**
     * Set to null once a result is delivered, which is how the timeout task knows not to report -1
     * as well.
     */
    private ResultListener resultListener =null;

    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                doFound(intent);
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if (state == BluetoothAdapter.STATE_ON) {
                    // When start() had to enable the adapter, discovery begins here once the
                    // adapter reports it is on.
                    mBluetoothUtil.startScanBluetooth();
                }
            }
        }

        private void doFound(Intent intent) {
            try {
                BluetoothDevice bd = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                short rssid = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) -1);

                // A signal passes when it is above 100 if positive, otherwise above -100. For
                // example, -70 passes, while -105 and 50 are dropped.
                if (bd != null && bd.getName() != null &&
                        bd.getName().startsWith(BluetoothConfig.BLUETOOTH_DEVICEHEAD) &&
                        (rssid > 0 ? rssid > 100 : rssid > -100)) {
                    // The first matching device fixes btName, and later results from other
                    // prefixed devices are ignored, so all samples come from one lock.
                    if (btName.equals("")) {
                        mBluetoothUtil.stopScanBluetooth();
                        btName = bd.getName();
                    } else if (btName.equals(bd.getName())) {
                        mBluetoothUtil.stopScanBluetooth();
                    } else {
                        return;
                    }

                    System.out.println("rssid=" + rssid);

                    lst_signal.add(rssid);
                    // Discovery was cancelled above; after a 200 ms pause start() runs it again
                    // for the next sample.
                    Thread.sleep(200);
                    start();

                    if (lst_signal.size() >= 3) {
                        short sum = 0;
                        for (short signal : lst_signal) {
                            sum += signal;
                        }
                        // Integer average, e.g. samples -60, -70 and -80 give -210 / 3 = -70.
                        int btValue = sum / lst_signal.size();

                        resultListener.setResult(btValue);
                        resultListener = null;
                        stopTimer();
                        stopScan();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public BluetoothAdjust(Context con, ResultListener resultListener) {
        this.context = con;
        this.resultListener = resultListener;

        mBluetoothUtil = BluetoothUtil.getInstance();
        regReceiver();

        startTimer();
    }

    /**
     * openBluetooth() records whether the adapter was already on, and only then is discovery
     * started here; otherwise the STATE_ON broadcast starts it.
     */
    public void start() {
        mBluetoothUtil.openBluetooth();
        if (mBluetoothUtil.getPreState())
            mBluetoothUtil.startScanBluetooth();
    }

    private void startTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // After 30 s with no result the listener gets -1 and scanning shuts down; if a
                // result already arrived, only the timer is cancelled.
                if (resultListener !=null){
                    resultListener.setResult(-1);
                    stopScan();
                }
                stopTimer();
            }
        }, 30000);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Clearing context makes a second call skip unregisterReceiver, which throws for a receiver
     * that is no longer registered.
     */
    public void stopScan() {
        if (mBluetoothUtil != null) {
            mBluetoothUtil.stopScanBluetooth();
            mBluetoothUtil.closeBluetooth();
        }

        if (context != null) {
            context.unregisterReceiver(br);
            context = null;
        }
    }

    private void regReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);

        context.registerReceiver(br, filter);
    }

    public interface ResultListener{
        void setResult(int value);
    }
}
