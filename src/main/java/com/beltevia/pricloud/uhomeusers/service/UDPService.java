package com.beltevia.pricloud.uhomeusers.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * UDP service, started by the splash and portal screens; nothing asks more of it than to run.
 */
public class UDPService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
