// Stand-in for AMap location (the location SDK and its servers are not available): the fix is the
// device's last known location from the platform LocationManager (GPS, else network), as a test
// or the device setting gives it. With none, the listener gets error 12. Updates repeat every
// minTime ms until removeUpdates; minTime -1 gives one fix.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
    private static LocationManagerProxy instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, Runnable> requests = new HashMap<>();

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManagerProxy(context);
        }
        return instance;
    }

    public void requestLocationData(String provider, final long minTime, float minDistance, final AMapLocationListener listener) {
        removeUpdates(listener);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (requests.get(listener) != this) {
                    return;
                }
                if (minTime > 0) {
                    handler.postDelayed(this, minTime);
                } else {
                    requests.remove(listener);
                }
                listener.onLocationChanged(lastFix());
            }
        };
        requests.put(listener, task);
        handler.post(task);
    }

    public void removeUpdates(AMapLocationListener listener) {
        Runnable task = requests.remove(listener);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    public void destroy() {
        for (Runnable task : requests.values()) {
            handler.removeCallbacks(task);
        }
        requests.clear();
    }

    private AMapLocation lastFix() {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (l == null) {
                l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (l != null) {
                return new AMapLocation(l);
            }
            return new AMapLocation("lbs", 12, "no location");
        } catch (SecurityException e) {
            return new AMapLocation("lbs", 12, "location permission denied");
        }
    }
}
