package com.fenletro.app.zxing.camera;

import android.os.Handler;

/**
 * Hands one frame (the picture's path) to the handler and message set last, then forgets them.
 */
public final class PreviewCallback {
    private Handler handler;
    private int what;

    public void setHandler(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    void onFrame(String picture) {
        if (handler != null) {
            handler.obtainMessage(what, picture).sendToTarget();
            handler = null;
        }
    }
}
