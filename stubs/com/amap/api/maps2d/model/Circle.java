// Stand-in for AMap 2D map's circle overlay (the map SDK is not used here; nothing is drawn).
package com.amap.api.maps2d.model;

public class Circle {
    final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }
}
