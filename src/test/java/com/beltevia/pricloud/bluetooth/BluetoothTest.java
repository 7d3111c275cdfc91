/*
 * Tests the Bluetooth lock flow of BluetoothLoop and the signal calibration of BluetoothAdjust on
 * Robolectric's Bluetooth adapter. Before each test the classes' static instance fields are
 * cleared by reflection and the adapter is enabled. A bonded device named Feasycom-A1 is set up at
 * a fixed address. found() broadcasts a discovery of that device with a given RSSI, which drives
 * both the loop's connection and the calibration readings. The loop tests read its private
 * mBTSocket to check what unlock writes, and check that scanning resumes after a dropped link, a
 * restart or a scan that found nothing.
 */
package com.beltevia.pricloud.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import com.beltevia.pricloud.AppTest;

import org.junit.Before;
import org.junit.Test;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BluetoothTest extends AppTest {
    private BluetoothDevice lock;

    @Before
    public void setUp() throws Exception {
        // Both classes keep a static instance, so nulling it makes each test start from a newly
        // built object instead of one left by an earlier test.
        for (Class<?> c : new Class<?>[]{BluetoothUtil.class, BluetoothLoop.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        BluetoothAdapter.getDefaultAdapter().enable();
        lock = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(lock).setName("Feasycom-A1");
        shadowOf(lock).setBondState(BluetoothDevice.BOND_BONDED);
    }

    private void found(short rssi) {
        app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, lock).putExtra(BluetoothDevice.EXTRA_RSSI, rssi));
    }

    @Test
    public void unlockSendsTheIdOnTheSocket() throws Exception {
        BluetoothLoop loop = BluetoothLoop.get(app());
        // The device is then reported at -50, a stronger signal than the -60 passed here.
        loop.startBT("1024", -60);
        found((short) -50);
        Field socketField = BluetoothLoop.class.getDeclaredField("mBTSocket");
        socketField.setAccessible(true);
        // The socket field is set once the connection is made, so the test polls it instead of
        // reading it at once.
        waitFor(() -> socketField.get(loop) != null);
        loop.unlock();
        InputStream sent = shadowOf((BluetoothSocket) socketField.get(loop)).getOutputStreamSink();
        byte[] buf = new byte[5];
        int n = 0;
        while (n < 5) n += sent.read(buf, n, 5 - n);
        // unlock writes the id followed by a dash, five bytes for 1024. The read loops because a
        // single read may return fewer bytes.
        assertEquals("1024-", new String(buf));

        // A task posted to the loop blocks on the latch and holds back whatever the loop queues
        // after it until countDown.
        CountDownLatch busy = new CountDownLatch(1);
        loop.post(() -> { try { busy.await(); } catch (InterruptedException ignored) { } });
        app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle(); // the lock drops the link: a stop is queued
        loop.unlock(); // while the link still looks up
        busy.countDown();
        waitFor(BluetoothAdapter.getDefaultAdapter()::isDiscovering); // to connect again, then unlock
        loop.closeBT();
    }

    @Test
    public void scanningGoesOnAfterARestartAndAnUnlockWhileScanning() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLoop loop = BluetoothLoop.get(app());
        loop.startBT("1024", -60);
        waitFor(adapter::isDiscovering);
        loop.closeBT();
        loop.startBT("1024", -60); // at once, before the close's unregister arrives
        waitFor(adapter::isDiscovering);
        adapter.cancelDiscovery(); // the scan ends without the lock: a rescan is due in 3 s
        app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();
        loop.unlock(); // not connected yet
        // idleFor moves the main looper's clock ahead by the 3 s delay, so the rescan that is due
        // runs without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(adapter::isDiscovering);
        loop.closeBT();
    }

    @Test
    public void calibrationAveragesThreeReadings() {
        // It starts at 1, which the callback is not expected to set (readings are negative and the
        // time-out gives -1), so a change shows that the callback has fired.
        AtomicInteger result = new AtomicInteger(1);
        BluetoothAdjust adjust = new BluetoothAdjust(app(), result::set);
        adjust.start();
        found((short) -40);
        found((short) -50);
        found((short) -70);
        waitFor(() -> result.get() != 1);
        // The mean of -40, -50 and -70 is -160 / 3, about -53.3, reported as -53.
        assertEquals(-53, result.get());
    }

    @Test
    public void calibrationTimesOutWithMinusOne() throws Exception {
        AtomicInteger result = new AtomicInteger(1);
        new BluetoothAdjust(app(), result::set).start();
        // A single reading is not enough to finish, so the result has to come from the time-out.
        found((short) -120);
        // The main looper is not idled here, so the time-out must fire on its own within 35 s of
        // real time.
        long end = System.currentTimeMillis() + 35000;
        while (result.get() == 1 && System.currentTimeMillis() < end) Thread.sleep(200);
        assertEquals(-1, result.get());
    }
}
