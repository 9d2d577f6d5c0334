// Stand-in for AMap 2D map's marker (the map SDK is not used here; nothing is drawn): it keeps
// its options and whether its info window shows, and leaves the list it was added to on remove.
package com.amap.api.maps2d.model;

import java.util.List;

public class Marker {
    private final MarkerOptions options;
    private final List<Object> overlays;
    boolean infoWindowShown;

    public Marker(MarkerOptions options, List<Object> overlays) {
        this.options = options;
        this.overlays = overlays;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void remove() {
        overlays.remove(this);
    }
}
