package com.fenletro.app.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;

/**
 * Holds the camera MipcaCaptureView opens and its preview state. The frames to decode come from a
 * picture instead of the camera: the image file whose path the "picture" setting of the "zxing"
 * preferences names (none set: nothing is found and the scan keeps waiting).
 */
public final class CameraManager {
    private static CameraManager cameraManager;

    private final Context context;
    public final CameraConfigurationManager configManager;
    public Camera camera;
    public boolean initialized;
    public boolean previewing;
    public final boolean oneShotPreview = true;
    public final PreviewCallback previewCallback = new PreviewCallback();
    public final AutoFocusCallback autoFocusCallback = new AutoFocusCallback();

    private CameraManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        configManager = new CameraConfigurationManager(this.context);
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void startPreview() {
        previewing = true;
    }

    /**
     * Hands the next frame, the picture's path, to handler as message what.
     */
    public void requestPreviewFrame(Handler handler, int what) {
        if (previewing) {
            previewCallback.setHandler(handler, what);
            previewCallback.onFrame(context.getSharedPreferences("zxing", Context.MODE_PRIVATE).getString("picture", null));
        }
    }

    public void closeCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        previewing = false;
    }

    public void closeDriver() {
        closeCamera();
    }
}
