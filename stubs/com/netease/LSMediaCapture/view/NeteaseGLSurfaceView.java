// Stand-in for the NetEase live-push SDK's camera preview view (the SDK is not served); the
// push stand-in has no camera, so it shows nothing.
package com.netease.LSMediaCapture.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class NeteaseGLSurfaceView extends SurfaceView {
    private int previewWidth;
    private int previewHeight;

    public NeteaseGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }
}
