package com.zensario.wysdk.util.thread;

import android.os.Handler;
import android.os.Looper;

/** The handler MainThreadExecutor posts through: runs each task on the given looper's thread. */
class WeakHandler extends Handler {

    WeakHandler(Looper looper) {
        super(looper);
    }
}
