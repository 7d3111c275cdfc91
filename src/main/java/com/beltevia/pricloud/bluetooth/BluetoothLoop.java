/*
 * Keeps one Bluetooth session alive for unlocking. It repeatedly discovers a lock whose name has
 * the configured prefix, bonds if needed, opens an RFCOMM socket and writes the unlock command.
 * The receiver turns system broadcasts into messages, and handleMessage on the "BT_Loop" thread
 * runs the SCAN, PAIR, CONNECT, UNLOCK and STOP steps. startBT() opens the session; unlock()
 * either writes on the open socket or flags the request for the next connection; closeBT() ends
 * it. The volatile flags are written by callers and read on the loop thread, which opens and
 * closes the socket and stream.
 */
package com.beltevia.pricloud.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

public class BluetoothLoop extends Handler {

    private static final String TAG = BluetoothLoop.class.getSimpleName();
    /**
     * Broadcast by closeBT() to this same receiver, so unregistering happens from within
     * onReceive.
     */
    private static final String ACTION_UNREG = "com.brirolor.bluetooth.unreg";

    private static BluetoothLoop instance = null;

    private Context mContext = null;

    /**
     * Device-found becomes PAIR and bond-state change becomes CONNECT, each message carrying the
     * broadcast Intent.
     */
    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive : " + action);
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                obtainMessage(HANDLER_WHAT_PAIR, intent).sendToTarget();
            } else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                obtainMessage(HANDLER_WHAT_CONNECT, intent).sendToTarget();
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                // Adapter turned on: queue a scan unless one is already pending, so a scan waiting
                // on an enable runs once.
                if (state == BluetoothAdapter.STATE_ON && !hasMessages(HANDLER_WHAT_SCAN)) {
                    sendEmptyMessage(HANDLER_WHAT_SCAN);
                } else if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_TURNING_OFF) {
                    sendEmptyMessage(HANDLER_WHAT_STOP);
                }
            } else if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
                int connectionState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
                if (connectionState == BluetoothAdapter.STATE_DISCONNECTING || connectionState == BluetoothAdapter.STATE_DISCONNECTED) {
                    sendEmptyMessage(HANDLER_WHAT_STOP);
                }
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                // Discovery ended: run it again after 3 s, which keeps discovery looping; the SCAN
                // handler drops it once closeBT() has run.
                if (!hasMessages(HANDLER_WHAT_SCAN)) {
                    sendEmptyMessageDelayed(HANDLER_WHAT_SCAN, 3000);
                }
            } else if (ACTION_UNREG.equals(action)) {
                if (mContext != null && !isBTUsing) {//a late one after startBT again keeps the new registration
                    mContext.unregisterReceiver(br);
                }
            }
        }
    };

    private BluetoothUtil mBluetoothUtil = null;
    /**
     * True between startBT() and closeBT(); queued SCAN messages do nothing while it is false.
     */
    private volatile boolean isBTUsing = false;
    /**
     * Unlock requested while no socket was open; CONNECT sends UNLOCK after connecting, and UNLOCK
     * clears the flag.
     */
    private volatile boolean isUnlock = false;
    /**
     * Set when a scan starts and cleared by scanDelay() or STOP; while it is true, unlock() leaves
     * the running attempt to pick up isUnlock.
     */
    private volatile boolean isConnecting = false;
    private String mId = "";
    private BluetoothSocket mBTSocket = null;
    private String mDeviceName = "";
    private OutputStream mBTOutputStream = null;
    private int mBTValue;
    /**
     * Timestamps used only for the elapsed-time log lines between stages; closeBT() resets both.
     */
    private static long mCurTime;
    private static long mLastTime;

    private BluetoothLoop(Context con, Looper looper) {
        super(looper);
        mContext = con;
        mBluetoothUtil = BluetoothUtil.getInstance();
    }

    /**
     * Creates the handler and its thread on the first call; later calls return the same instance
     * and ignore their context. The application context is kept so the singleton holds no
     * Activity.
     */
    public static BluetoothLoop get(Context con) {
        if (instance == null) {
            synchronized (BluetoothLoop.class) {
                if (instance == null) {
                    HandlerThread handlerThread = new HandlerThread("BT_Loop");
                    handlerThread.start();
                    instance = new BluetoothLoop(con.getApplicationContext(), handlerThread.getLooper());
                }
            }
        }
        return instance;
    }

    /**
     * Registers the receiver and replaces any pending delayed scan with an immediate one; the id
     * is later sent in the unlock command.
     */
    public void startBT(String id, int btValue) {
        mCurTime = System.currentTimeMillis();
        Log.w(TAG, "startBT: " + mCurTime);
        isBTUsing = true;

        regReceiver();

        if (hasMessages(HANDLER_WHAT_SCAN)) {
            removeMessages(HANDLER_WHAT_SCAN);
        }
        sendEmptyMessage(HANDLER_WHAT_SCAN);

        mId = id;
        mBTValue = btValue;
    }

    /**
     * Does nothing outside a session. With no socket it records the request and, unless a
     * connection attempt is running, replaces any delayed scan with an immediate one.
     */
    public void unlock() {
        if (isBTUsing) {//处于开启状态
            if (mBTSocket != null) {//如果已连接,直接开锁,否则打开解锁开关,进行扫描等操作
                sendEmptyMessage(HANDLER_WHAT_UNLOCK);
            } else {
                isUnlock = true;
                if (hasMessages(HANDLER_WHAT_SCAN) && !isConnecting) {
                    removeMessages(HANDLER_WHAT_SCAN);
                }
                if (!isConnecting) {//只有处于不连接也不的状态才强制进行扫描程序
                    sendEmptyMessage(HANDLER_WHAT_SCAN);
                }
            }
        }
    }

    /**
     * Stops discovery, closes the socket via STOP, and switches the adapter off only if it was off
     * before the last openBluetooth(). The receiver then unregisters itself through ACTION_UNREG.
     */
    public void closeBT() {
        mCurTime = 0;
        mLastTime = 0;
        isBTUsing = false;
        if (mBluetoothUtil != null) {
            mBluetoothUtil.stopScanBluetooth();
        }
        if (!hasMessages(HANDLER_WHAT_STOP)) {
            sendEmptyMessage(HANDLER_WHAT_STOP);
        }
        //用户未开启时关闭蓝牙开关
        if (mBluetoothUtil != null) {
            if (!mBluetoothUtil.getPreState()) {
                mBluetoothUtil.closeBluetooth();
            }
        }
        if (mContext != null) {
            mContext.sendBroadcast(new Intent(ACTION_UNREG));
        }
    }

    private static final int HANDLER_WHAT_SCAN = 1;
    private static final int HANDLER_WHAT_PAIR = 2;
    private static final int HANDLER_WHAT_CONNECT = 3;
    private static final int HANDLER_WHAT_UNLOCK = 4;
    private static final int HANDLER_WHAT_STOP = 5;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case HANDLER_WHAT_SCAN:
                Log.d(TAG, "handleMessage: HANDLER_WHAT_SCAN " + isBTUsing);
                if (isBTUsing) {//必须是在开启状态才进行扫描
                    startScan();
                }
                break;
            case HANDLER_WHAT_PAIR:
                // Each stage logs the milliseconds since the previous stamp.
                mLastTime = mCurTime;
                mCurTime = System.currentTimeMillis();
                Log.w(TAG, "handleMessage: found the bt and start pair " + (mCurTime - mLastTime));

                Intent intent = (Intent) msg.obj;
                BluetoothDevice bd = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                short rssid = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) -1);

                Log.d(TAG, "handleMessage: HANDLER_WHAT_PAIR rssid:" + rssid + " bd:" + bd.getName());
                // The connected lock turned up in discovery again: drop the connection and rescan
                // in 3 s.
                if (checkConnectedDevice(bd, rssid)) {
                    Log.d(TAG, "handleMessage: HANDLER_WHAT_PAIR disconnect the last BT");
                    sendEmptyMessage(HANDLER_WHAT_STOP);
                    scanDelay(3000);
                    break;
                }
                if (mBTSocket == null) {//socket 已经不存在了
                    Log.d(TAG, "handleMessage: socket == null");
                    if (checkConnectDevice(bd, rssid)) {//校验设备连接合法性
                        Log.i(TAG, "handleMessage: checkConnectDevice = true");
                        Log.d(TAG, "handleMessage: stop scan");
                        mBluetoothUtil.stopScanBluetooth();

                        if (bd.getBondState() != BluetoothDevice.BOND_BONDED) {
                            //如果没有配对就进行配对
                            Log.d(TAG, "handleMessage: state != bond, start pair");
                            // createPair() only starts bonding; the resulting bond-state broadcast
                            // arrives here as CONNECT.
                            mBluetoothUtil.createPair(bd);
                        } else {//已经配对，直接开始连接
                            Log.d(TAG, "handleMessage: state = bond, start connect");
                            obtainMessage(HANDLER_WHAT_CONNECT, intent).sendToTarget();
                        }
                    }
                }
                break;
            // Reached from a bond-state broadcast, or directly from PAIR for an already bonded
            // device; a bond-state Intent carries no RSSI, so rssid is -1 there.
            case HANDLER_WHAT_CONNECT:
                mLastTime = mCurTime;
                mCurTime = System.currentTimeMillis();
                Log.w(TAG, "handleMessage: pair success " + (mCurTime - mLastTime));
                intent = (Intent) msg.obj;
                bd = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                rssid = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) -1);
                if (checkConnectDevice(bd, rssid)) {
                    if (bd.getBondState() == BluetoothDevice.BOND_BONDED) {//必须是配对上才能连接
                        try {
                            // connect() blocks this loop thread until the socket connects or
                            // fails.
                            mBTSocket = mBluetoothUtil.connect(bd);
                            // Stored trimmed so checkConnectedDevice() can match later discovery
                            // results by name.
                            mDeviceName = bd.getName().trim();
                            if (isUnlock) {//如果当前需要解锁操作，在连接成功后进行解锁操作
                                sendEmptyMessage(HANDLER_WHAT_UNLOCK);
                            }
                            mLastTime = mCurTime;
                            mCurTime = System.currentTimeMillis();
                            Log.w(TAG, "handleMessage: connect success " + (mCurTime - mLastTime));
                            Log.d(TAG, "handleMessage: HANDLER_WHAT_CONNECT " + bd.getName());
                            // While connected, a scan runs every 10 s, and PAIR then checks each
                            // found device against the open socket.
                            scanDelay(10000);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mBTSocket = null;
                            scanDelay(1000);
                        }
                    } else {
                        // Any other bond state, such as bonding still in progress, schedules a
                        // scan in 1 s.
                        scanDelay(1000);
                    }
                }
                break;
            case HANDLER_WHAT_UNLOCK:
                if (mBTSocket == null) {//disconnected meanwhile: unlock once connected again
                    unlock();
                    break;
                }
                try {
                    mBTOutputStream = mBTSocket.getOutputStream();//获取输出流
                    // The command is the id followed by UNLOCKCMDHEAD, e.g. id "1024" gives
                    // "1024-", encoded with the platform default charset.
                    String cmd = mId + BluetoothConfig.UNLOCKCMDHEAD;
                    mBTOutputStream.write(cmd.getBytes());
                    mBTOutputStream.flush();
                    Log.d(TAG, "handleMessage: HANDLER_WHAT_UNLOCK");
                } catch (IOException e) {
                    e.printStackTrace();
                    // A write failure closes the connection and rescans in 1 s; because finally
                    // clears isUnlock, the command is not resent after reconnecting.
                    sendEmptyMessage(HANDLER_WHAT_STOP);
                    scanDelay(1000);
                } finally {
                    isUnlock = false;
                }
                break;
            // Closes the stream, then the socket, and clears the connection state so a later PAIR
            // may connect again.
            case HANDLER_WHAT_STOP:
                try {
                    if (mBTOutputStream != null) {
                        mBTOutputStream.close();
                    }
                    if (mBTSocket != null) {
                        mBTSocket.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "handleMessage: HANDLER_WHAT_STOP");
                mBTOutputStream = null;
                mBTSocket = null;
                mDeviceName = null;
                isConnecting = false;
                break;
        }
    }

    /**
     * If the adapter was off, openBluetooth() only starts enabling it. Discovery then begins from
     * the SCAN queued on the STATE_ON broadcast, whose openBluetooth() call finds the adapter on.
     */
    private void startScan() {
        Log.d(TAG, "startScan: ");
        isConnecting = true;
        mBluetoothUtil.openBluetooth();
        if (mBluetoothUtil.getPreState()) {
            mLastTime = mCurTime;
            mCurTime = System.currentTimeMillis();
            Log.w(TAG, "startScan: " + (mCurTime - mLastTime));
            mBluetoothUtil.startScanBluetooth();
        }
    }

    private void regReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);

        filter.addAction(ACTION_UNREG);

        // Registered without a handler, so onReceive runs on the main thread and only posts
        // messages to the loop thread.
        mContext.registerReceiver(br, filter);
    }

    /**
     * True for a non-null device whose name starts with BLUETOOTH_DEVICEHEAD; the rssid argument
     * does not affect the result.
     */
    private boolean checkConnectDevice(BluetoothDevice device, int rssid) {
        return device != null && device.getName() != null && device.getName().startsWith(BluetoothConfig.BLUETOOTH_DEVICEHEAD);
    }

    /**
     * True only while a socket is open and the found device's trimmed name equals mDeviceName.
     */
    private boolean checkConnectedDevice(BluetoothDevice device, int rssid) {
        boolean result = false;
        if (mBTSocket != null) {
            if (device != null && device.getName() != null && device.getName().trim().equals(mDeviceName)) {
                result = true;
            }
            Log.d(TAG, "checkConnectedDevice: cur = " + mDeviceName + " <> found = " + (device.getName() != null ? device.getName().trim() : "noName"));
            Log.i(TAG, "checkConnectedDevice: name = " + result);
            Log.i(TAG, "checkConnectedDevice: result = " + result);
        }
        return result;
    }

    /**
     * Clears isConnecting and keeps at most one pending scan by replacing any queued one with this
     * delayed one.
     */
    private void scanDelay(int delay) {
        isConnecting = false;
        if (hasMessages(HANDLER_WHAT_SCAN)) {
            removeMessages(HANDLER_WHAT_SCAN);
        }
        sendEmptyMessageDelayed(HANDLER_WHAT_SCAN, delay);//延时扫描重新判断是否需要进行重新连接
    }
}
