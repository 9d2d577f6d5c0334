// Stand-in for AMap location's fix (the location SDK is not served): a platform Location whose
// extras may carry the address parts (province, city, district, road, adcode, address, poiname).
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
    private AMapLocException exception = new AMapLocException(0, "success");

    public AMapLocation(Location l) {
        super(l);
    }

    public AMapLocation(String provider, int errorCode, String message) {
        super(provider);
        exception = new AMapLocException(errorCode, message);
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    private String part(String key) {
        Bundle b = getExtras();
        return b == null ? null : b.getString(key);
    }

    public String getProvince() {
        return part("province");
    }

    public String getCity() {
        return part("city");
    }

    public String getDistrict() {
        return part("district");
    }

    public String getRoad() {
        return part("road");
    }

    public String getAdCode() {
        return part("adcode");
    }

    public String getAddress() {
        return part("address");
    }

    public String getPoiName() {
        return part("poiname");
    }
}
