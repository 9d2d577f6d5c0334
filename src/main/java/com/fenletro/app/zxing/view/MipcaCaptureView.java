/*
 * Hosts a barcode scanner inside a FrameLayout: it inflates a layout holding a viewfinder and
 * waits for its SurfaceHolder callback to deliver a surface. On the first surfaceCreated it opens
 * the camera through the shared CameraManager singleton and, only on that manager's first setup,
 * records the preview format, screen size and camera resolution. It then sets the preview size,
 * the zoom and a portrait orientation, turns on the flashlight and creates a
 * CaptureActivityHandler, which getHandler exposes and restartPreview messages. Intents passed to
 * setResult go to the registered ResultCallback. Camera failures close the driver and show a toast
 * instead of throwing.
 */
package com.fenletro.app.zxing.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.fenletro.app.zxing.camera.CameraConfigurationManager;
import com.fenletro.app.zxing.camera.CameraManager;
import com.fenletro.app.zxing.camera.FlashlightManager;
import com.fenletro.app.zxing.decoding.CaptureActivityHandler;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Vector;

import torvafen.android.libary.R;
import torvafen.android.libary.utils.AlertUtil;

/**
 * This view opens the camera and does the actual scanning on a background
 * thread. It draws a viewfinder to help the user place the barcode correctly.
 */
public class MipcaCaptureView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * Set before initCamera in surfaceCreated and cleared in surfaceDestroyed, so a repeated
     * surfaceCreated for a live surface does not set up the camera again.
     */
    public boolean hasSurface;
    /**
     * Read only when initCamera first builds the handler, so changing it after that has no effect
     * on the running handler.
     */
    public Vector<BarcodeFormat> decodeFormats;
    public String characterSet;

    /**
     * Built lazily once camera setup succeeds; it stays null after a failure, which makes
     * restartPreview a no-op and getHandler return null.
     */
    public CaptureActivityHandler captureHandler = null;
    public ViewfinderView viewfinderView;
    private ResultCallback resultCallback;

    /**
     * release the camera
     *
     */
    public static void releaseCamera() {
        // Acts on the singleton, so it closes whatever camera the shared CameraManager holds, not
        // just one tied to this view.
        CameraManager.get().closeDriver();
    }

    public MipcaCaptureView(Context context) {
        this(context, null);
    }

    /** As placed in a layout. */
    public MipcaCaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before findViewById below, because viewfinder_view exists only in the inflated
        // layout.
        View.inflate(getContext(), R.layout.qr_view_capture, this);

        // 初始化 CameraManager
        CameraManager.init(getContext());

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

        hasSurface = false;
    }

    /**
     * Silently dropped when no callback has been registered.
     */
    public void setResult(Intent intent) {
        if (resultCallback != null) {
            resultCallback.handleResult(intent);
        }
    }

    /**
     * 页面重启
     */
    public final void restartPreview() {
        if (captureHandler != null) {
            // Only a message is posted; the handler does the restart, and nothing happens before
            // initCamera has created it.
            captureHandler.sendEmptyMessage(R.id.restart_preview);
        }
    }

    /**
     * 初始化摄像
     *
     * @param surfaceHolder
     */
    public final void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // Zoom is tracked in tenths, so 27 caps the zoom at 2.7x.
            int tenMaxZoom = 27;
            CameraManager manager = CameraManager.get();
            // If the manager already holds an open camera, all setup below is skipped and only
            // handler creation runs.
            if (manager.camera == null) {
                manager.camera = Camera.open();
                if (manager.camera == null) {
                    throw new IOException();
                }
                manager.camera.setPreviewDisplay(surfaceHolder);
                // The flag lives on the shared manager, so resolution discovery happens once per
                // manager even if the camera is later closed and reopened.
                if (!manager.initialized) {
                    manager.initialized = true;
                    CameraConfigurationManager configManager = manager.configManager;
                    Camera.Parameters parameters = manager.camera.getParameters();
                    configManager.previewFormat = parameters.getPreviewFormat();
                    configManager.previewFormatString = parameters.get("preview-format");
                    Log.d("UI", CameraConfigurationManager.TAG + "Default preview format: " + configManager.previewFormat + "/" + configManager.previewFormatString);
                    DisplayMetrics displayMetrics = configManager.context.getResources().getDisplayMetrics();
                    configManager.screenResolution = new Point(displayMetrics.widthPixels, displayMetrics.heightPixels);
                    Log.d(CameraConfigurationManager.TAG, "Screen resolution: " + configManager.screenResolution);
                    Point screenResolution = configManager.screenResolution;
                    String previewSizeValueString = parameters.get("preview-size-values");
                    if (previewSizeValueString == null) {
                        previewSizeValueString = parameters.get("preview-size-value");
                    }
                    Point cameraResolution = null;
                    if (previewSizeValueString != null) {
                        Log.d(CameraConfigurationManager.TAG, "preview-size-values parameter: " + previewSizeValueString);
                        // Any reported preview-size list leads to 640x480, whatever sizes it
                        // contains.
                        cameraResolution = new Point(640, 480);
                    }
                    // Without reported preview sizes, use the screen size rounded down to a multiple of 8
                    configManager.cameraResolution = cameraResolution == null ? new Point(screenResolution.x >> 3 << 3, screenResolution.y >> 3 << 3) : cameraResolution;
                    Log.d(CameraConfigurationManager.TAG, "Camera resolution: " + configManager.cameraResolution);
                }
                CameraConfigurationManager configManager = manager.configManager;
                Camera camera = manager.camera;
                Camera.Parameters parameters = camera.getParameters();
                Log.d(CameraConfigurationManager.TAG, "Setting preview size: " + configManager.cameraResolution);
                parameters.setPreviewSize(configManager.cameraResolution.x, configManager.cameraResolution.y);
                String zoomSupportedString = parameters.get("zoom-supported");
                // A missing zoom-supported key is treated as zoom being supported.
                if (zoomSupportedString == null || Boolean.parseBoolean(zoomSupportedString)) {
                    String maxZoomString = parameters.get("max-zoom");
                    if (maxZoomString != null) {
                        try {
                            // For example, max-zoom "4.0" gives 40, which is capped to 27, while
                            // "2.0" gives 20.
                            int tenMaxZoomFromCamera = (int) (Double.parseDouble(maxZoomString) * 10.0);
                            tenMaxZoom = 27 <= tenMaxZoomFromCamera ? 27 : tenMaxZoomFromCamera;
                        } catch (NumberFormatException e) {
                            Log.w(CameraConfigurationManager.TAG, "Bad max-zoom: " + maxZoomString);
                        }
                    }
                    String takingPictureZoomMaxString = parameters.get("taking-picture-zoom-max");
                    int tenDesiredZoom;
                    if (takingPictureZoomMaxString != null) {
                        try {
                            tenDesiredZoom = Integer.parseInt(takingPictureZoomMaxString);
                            // Keeps the desired zoom at or below the cap computed above.
                            if (tenMaxZoom <= tenDesiredZoom) {
                                tenDesiredZoom = tenMaxZoom;
                            }
                        } catch (NumberFormatException e) {
                            Log.w(CameraConfigurationManager.TAG, "Bad taking-picture-zoom-max: " + takingPictureZoomMaxString);
                            tenDesiredZoom = tenMaxZoom;
                        }
                    } else {
                        tenDesiredZoom = tenMaxZoom;
                    }
                    String motZoomValuesString = parameters.get("mot-zoom-values");
                    if (motZoomValuesString != null) {
                        // The returned value replaces the desired zoom entirely.
                        tenDesiredZoom = CameraConfigurationManager.findBestMotZoomValue(motZoomValuesString, tenDesiredZoom);
                    }
                    String motZoomStepString = parameters.get("mot-zoom-step");
                    if (motZoomStepString != null) {
                        try {
                            int tenZoomStep = (int) (Double.parseDouble(motZoomStepString.trim()) * 10.0);
                            if (tenZoomStep > 1) {
                                // Rounds down to a multiple of the step: with a step of "0.5" (5),
                                // a desired 27 becomes 25. Steps of 1 or less skip rounding.
                                tenDesiredZoom -= tenDesiredZoom % tenZoomStep;
                            }
                        } catch (NumberFormatException e) {}
                    }
                    if (maxZoomString != null || motZoomValuesString != null) {
                        // Converts back from tenths, so 25 is written as "2.5".
                        parameters.set("zoom", String.valueOf(tenDesiredZoom / 10.0));
                    }
                    if (takingPictureZoomMaxString != null) {
                        // Unlike zoom, this value is written in tenths as it is.
                        parameters.set("taking-picture-zoom", tenDesiredZoom);
                    }
                }
                // Rotate the preview to portrait via reflection
                try {
                    // Any exception from lookup or invocation is swallowed, leaving the preview in
                    // its default orientation.
                    Method method = camera.getClass().getMethod("setDisplayOrientation", int.class);
                    if (method != null) {
                        method.invoke(camera, 90);
                    }
                } catch (Exception e) {}
                // The preview size and zoom set above take effect only here.
                camera.setParameters(parameters);
                // Reached only on the path that just opened the camera.
                FlashlightManager.enableFlashlight();
            }
        } catch (IOException ioe) {
            Log.e("UI", "initCamera error", ioe);
            // Closing here releases a camera that was opened before the failure; the return skips
            // handler creation, leaving captureHandler null.
            releaseCamera();
            AlertUtil.showToast(R.string.camera_not_enable);
            return;
        } catch (RuntimeException e) {
            Log.e("UI", "initCamera error", e);
            releaseCamera();
            AlertUtil.showToast(R.string.camera_not_enable);
            return;
        }
        // Also reached when the camera was already open.
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    /**
     * Size or format changes of the surface do not reconfigure the camera.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is not closed here; releaseCamera has to be called separately.
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Overrides View.getHandler to return the decode handler instead of the view's UI handler.
     */
    @Override
    public Handler getHandler() {
        return captureHandler;
    }

    /**
     * Receives whatever Intent is passed to setResult.
     */
    public interface ResultCallback {
        void handleResult(Intent result);
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }
}
