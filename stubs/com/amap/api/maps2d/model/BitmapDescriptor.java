// Stand-in for AMap 2D map's marker icon (the map SDK is not used here; nothing is drawn): the
// drawable resource or default-marker hue it names.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
    final int resId;
    final float hue;

    BitmapDescriptor(int resId, float hue) {
        this.resId = resId;
        this.hue = hue;
    }
}
