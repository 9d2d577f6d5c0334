/*
 * Keeps one process-wide LocationUtil. It asks AMap's LocationManagerProxy for positions once
 * PermissionUtil reports back, and each successful fix is cached as latitude, longitude, area code
 * and a city+district+road address. getInstance creates the instance, which starts a one-shot
 * request, or rebinds the static activity. While no fix has arrived, the static getters start
 * another request and return 0.0 or null. The callback, the one-shot flag and the manager are all
 * static, so the most recent requestLocation decides who is notified and whether updates stop
 * after the first fix.
 */
package torvafen.android.libary.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import torvafen.android.libary.utils.network.Networks;

public class LocationUtil implements AMapLocationListener {
    private static LocationUtil instance;
    /**
     * Replaced on each permission result, so only the receiver from the latest request is
     * notified.
     */
    private static OnLocationCallBack callBack;
    private static Activity activity;
    // 纬度
    private double latitude = 0.0;
    // 经度
    private double longitude = 0.0;
    /**
     * Created lazily on the first permission result and reused by every later request.
     */
    public static LocationManagerProxy locationManager;
    private String address = null;
    /**
     * When true, updates are removed after the first successful fix.
     */
    public static boolean oneShot = true;
    private String adCode;

    /**
     * 位置经纬度以及地址更改了的接口
     */
    public interface OnLocationCallBack {
        public void onLocationSuccess(AMapLocation aMapLocation);

        public void onPermissionChanged();
    }

    /**
     * Starts a one-shot request with no callback right away. The activity is held in a static
     * field until a later getInstance call replaces it.
     */
    private LocationUtil(Activity activities) {
        activity = activities;
        //非主动定位
        requestLocation(null, true);
    }

    /**
     * 获取纬度
     *
     * @return 数值
     */
    public static final double getLatitude() {
        // Requests are asynchronous, so the value returned here comes from a fix that arrived
        // earlier, not from the request that ensureLocation may start.
        ensureLocation();
        double latitude = 0.0;
        if (instance != null) {
            latitude = instance.latitude;
        }
        return latitude;
    }

    /**
     * 获取区县级代码
     *
     * @return 代码
     */
    public static final String getAdCode() {
        ensureLocation();
        String adCode = null;
        if (instance != null) {
            adCode = instance.adCode;
        }
        return adCode;
    }


    /**
     * 获取当前位置的地址
     *
     * @return 地址
     */
    public static final String getAddress() {
        ensureLocation();
        String address = null;
        if (instance != null) {
            address = instance.address;
        }
        return address;
    }

    /**
     * 获取经度
     *
     * @return 数值
     */
    public static final double getLongitude() {
        ensureLocation();
        double longitude = 0.0;
        if (instance != null) {
            longitude = instance.longitude;
        }
        return longitude;
    }

    private static void ensureLocation() {
        // Does nothing until getInstance has run. Once a fix is cached, no new request is started,
        // so the getters do not refresh their values.
        if (instance != null && instance.lastLocation == null) {
            instance.requestLocation(null, true);
        }
    }

    /**
     * Later calls return the first instance, bound to the activity passed in.
     */
    public static LocationUtil getInstance(Activity activities) {
        // Locking on the class stops two threads from both creating an instance.
        synchronized (LocationUtil.class) {
            if (instance == null) {
                instance = new LocationUtil(activities);
            } else {
                activity = activities;
            }
        }
        return instance;
    }

    /**
     * 主动调用定位
     */
    public final void requestLocation(final OnLocationCallBack callBack, final boolean oneShot) {
        try {
            // The location request is set up inside onResult whether result is true or false. On
            // Android M and later with permissions missing, onResult runs only once
            // notifyPermissionResult is called.
            PermissionUtil.requestPermissions(activity, new PermissionUtil.RequestListener() {
                @Override
                public void onResult(boolean result) {
                    LocationUtil.oneShot = oneShot;
                    if (locationManager == null) {
                        locationManager = LocationManagerProxy.getInstance(activity);
                    }
                    if (locationManager != null) {
                        LocationUtil.callBack = callBack;
                        // One-shot requests pass -1 as the interval; continuous ones ask for
                        // updates every 2000 ms with a 10 m minimum distance.
                        locationManager.requestLocationData("lbs", oneShot ? -1 : 2000, 10, LocationUtil.this);
                    }
                }
            }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        } catch (Exception e) {
            // If the permission request itself throws, the caller's callback is told through
            // onPermissionChanged.
            if (callBack != null) {
                callBack.onPermissionChanged();
            }
            Log.e("UI", "exception where read location", e);
        }
    }

    private AMapLocation lastLocation;

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        try {
            if (aLocation != null) {
                int errorCode = aLocation.getAMapException().getErrorCode();
                // Only error code 0 updates the cached fields and lastLocation.
                if (errorCode == 0) {
                    if (oneShot) {
                        locationManager.removeUpdates(LocationUtil.this);
                    }
                    latitude = aLocation.getLatitude();

                    longitude = aLocation.getLongitude();

                    adCode = aLocation.getAdCode();

                    String cityName = aLocation.getCity();
                    // A null city falls back to the province, and a null district or road becomes
                    // empty so that "null" never appears in the joined text. For example, city
                    // "A", district null and road "B" give "AB".
                    if (cityName == null) {
                        cityName = aLocation.getProvince();
                    }

                    String districtName = aLocation.getDistrict();
                    if (districtName == null) {
                        districtName = "";
                    }

                    String roadName = aLocation.getRoad();
                    if (roadName == null) {
                        roadName = "";
                    }

                    address = cityName + districtName + roadName;
                    lastLocation = aLocation;
                } else if (errorCode == 32) {
                    // Error 32 stops updates even for continuous requests; other non-zero codes
                    // leave them running.
                    locationManager.removeUpdates(LocationUtil.this);
                }
            }

            // Runs after caching, so a listener reading the getters sees the new fix. A null
            // location or any non-zero code is reported through onPermissionChanged.
            if (callBack != null) {
                if (aLocation == null || aLocation.getAMapException().getErrorCode() != 0) {
                    callBack.onPermissionChanged();
                } else {
                    callBack.onLocationSuccess(aLocation);
                }
            }
        } catch (Exception e) {
            // Any exception, including one thrown by the callback, stops further updates.
            locationManager.removeUpdates(LocationUtil.this);
        }
    }

    /**
     * This and the three methods below are left empty; only AMapLocation updates are handled.
     */
    @Override
    public void onLocationChanged(Location arg0) {
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    /** Distance in metres between two points. */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        float[] result = new float[1];
        // distanceBetween writes the distance in metres into result[0] as a float, which is then
        // widened to double.
        Location.distanceBetween(lat1, lng1, lat2, lng2, result);
        return result[0];
    }

    public static final boolean isLocationEnabled(Context context) {

        boolean gps = false;
        boolean network = false;
        LocationManager locAccurancyManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS alone is enough. With Wi-Fi connected, network location counts as available without
        // checking its provider; without Wi-Fi, the network provider setting decides.
        gps = locAccurancyManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        //如果非wifi连接
        if (!Networks.isWifiConnected(context)) {
            //看网络定位可用吗
            network = locAccurancyManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } else {
            //有wifi就不要网络定位
            network = true;
        }

        if (gps || network) {
            return true;
        }
        return false;
    }

}
