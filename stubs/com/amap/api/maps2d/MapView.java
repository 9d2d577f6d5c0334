// Stand-in for AMap's 2D map view (its tiles come from its maker's servers; it draws nothing
// here): holds the AMap its callers use and keeps the camera across saved state.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

public class MapView extends View {
    private final AMap map = new AMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle state) {
        if (state != null && state.containsKey("amap.lat")) {
            map.camera = new CameraPosition(new LatLng(state.getDouble("amap.lat"), state.getDouble("amap.lng")), state.getFloat("amap.zoom"));
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle out) {
        out.putDouble("amap.lat", map.camera.target.latitude);
        out.putDouble("amap.lng", map.camera.target.longitude);
        out.putFloat("amap.zoom", map.camera.zoom);
    }

    public void onDestroy() {
        map.clear();
    }
}
