package com.fenletro.app.zxing.camera;

import android.content.Context;
import android.graphics.Point;

/**
 * The preview settings MipcaCaptureView works out for the camera.
 */
public final class CameraConfigurationManager {
    public static final String TAG = "CameraConfiguration";

    public final Context context;
    public int previewFormat;
    public String previewFormatString;
    public Point screenResolution;
    public Point cameraResolution;

    CameraConfigurationManager(Context context) {
        this.context = context;
    }

    /**
     * Of the camera's zoom ratios ("1.0,1.5,2.0"), the one nearest the wanted zoom, both in tenths.
     */
    public static int findBestMotZoomValue(String values, int tenDesiredZoom) {
        int best = 0;
        for (String value : values.split(",")) {
            double ratio;
            try {
                ratio = Double.parseDouble(value.trim());
            } catch (NumberFormatException e) {
                return tenDesiredZoom;
            }
            int tenValue = (int) (10.0 * ratio);
            if (Math.abs(tenDesiredZoom - tenValue) < Math.abs(tenDesiredZoom - best)) {
                best = tenValue;
            }
        }
        return best;
    }
}
