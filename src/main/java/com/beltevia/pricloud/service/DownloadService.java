/*
 * Started service that downloads one update file on a worker thread and reports progress by
 * broadcast. onStartCommand reads the FileInfo extra and starts a thread that runs download and
 * then stops the service. download streams the URL to Constants.DOWNLOAD_INSTALL_PATH and sends a
 * percent update only when the value changes, then 100 once at the end, then the finished
 * broadcast with the same FileInfo. On any exception it logs and sends neither 100 nor the
 * finished broadcast.
 */
package com.beltevia.pricloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.beltevia.pricloud.entity.FileInfo;
import com.zty.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update file of "ACTION_START" ("fileinfo") to Constants.DOWNLOAD_INSTALL_PATH,
 * broadcasting "ACTION_UPDATE" ("finished", 0-100) and at the end "ACTION_FINISHED" ("fileinfo").
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent and any other action start nothing.
        if (intent != null && "ACTION_START".equals(intent.getAction())) {
            final FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("fileinfo");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(fileInfo);
                    // Runs once download returns, whether it succeeded or failed.
                    stopSelf();
                }
            }).start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void download(FileInfo fileInfo) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(fileInfo.getUrl()).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            // -1 when the server sends no length; progress then stays at 0 until the final 100.
            long length = conn.getContentLength();
            File file = new File(Constants.DOWNLOAD_INSTALL_PATH);
            // Creates the missing folders; FileOutputStream replaces any earlier file.
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[4096];
            long done = 0;
            int last = -1;
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                // 2,500,000 of 10,000,000 bytes gives 25. Multiplying before dividing keeps the
                // percent accurate, and the long values keep done * 100 from overflowing.
                int finished = length > 0 ? (int) (done * 100 / length) : 0;
                // Values of 100 are held back, so 100 is sent exactly once, after the loop, even
                // when the last chunk completes the length.
                if (finished != last && finished < 100) {
                    sendUpdate(finished);
                    last = finished;
                }
            }
            out.close();
            in.close();
            // Sent after both streams are closed, so the file is fully written.
            sendUpdate(100);
            Intent intent = new Intent("ACTION_FINISHED");
            intent.putExtra("fileinfo", fileInfo);
            sendBroadcast(intent);
        } catch (Exception e) {
            // A failed connection, a timeout or a failed write all end here, and no finished
            // broadcast is sent.
            Log.d(TAG, "download: " + e);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private void sendUpdate(int finished) {
        Intent intent = new Intent("ACTION_UPDATE");
        intent.putExtra("finished", finished);
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
