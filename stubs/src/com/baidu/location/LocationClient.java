/* Stand-in for the Baidu location SDK: reports the position set in the system properties
   baidu.location.{lat,lng,city,citycode,district,street,type} (defaults below) on the main thread,
   once on start and on requestLocation, then every scan span (>= 1000 ms) while started. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            deliver();
            if (option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
        }
    };

    /**
     * The context is ignored in this stub, whereas the Baidu client needs it to run its location
     * service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    /**
     * Returns nothing here, whereas the Baidu method returns an int result code; a request made
     * while stopped is dropped without notice.
     */
    public void requestLocation() {
        if (started) handler.post(new Runnable() {
            @Override
            public void run() {
                deliver();
            }
        });
    }

    private void deliver() {
        BDLocation l = new BDLocation();
        l.locType = Integer.parseInt(System.getProperty("baidu.location.type", "" + BDLocation.TypeNetWorkLocation));
        l.latitude = Double.parseDouble(System.getProperty("baidu.location.lat", "22.543096"));
        l.longitude = Double.parseDouble(System.getProperty("baidu.location.lng", "114.057865"));
        l.radius = 30f;
        l.city = System.getProperty("baidu.location.city", "深圳市");
        l.cityCode = System.getProperty("baidu.location.citycode", "340");
        l.district = System.getProperty("baidu.location.district", "福田区");
        l.street = System.getProperty("baidu.location.street", "深南大道");
        l.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            if (started) listener.onReceiveLocation(l);
        }
    }
}
