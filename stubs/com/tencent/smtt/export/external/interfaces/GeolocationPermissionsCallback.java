// Stand-in for X5's geolocation permission callback (the X5 SDK is not used here).
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {
    void invoke(String origin, boolean allow, boolean retain);
}
