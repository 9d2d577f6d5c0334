package com.fenletro.app.zxing.camera;

import android.os.Handler;

/**
 * Where a focus request would report; a picture needs no focusing, so none is ever made.
 */
public final class AutoFocusCallback {
    Handler handler;
    int what;

    public void setHandler(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }
}
