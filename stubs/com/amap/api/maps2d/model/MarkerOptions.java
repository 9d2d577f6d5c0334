// Stand-in for AMap 2D map's marker options (the map SDK is not used here).
package com.amap.api.maps2d.model;

public class MarkerOptions {
    LatLng position;
    String title;
    BitmapDescriptor icon;
    boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }
}
