/*
 * Runs tasks on the main thread by posting them to a WeakHandler bound to the main looper, either
 * at once or after delayMillis. The two background executors use its delayed variant to time their
 * own delayed tasks.
 */
package com.zensario.wysdk.util.thread;

import android.os.Looper;
import android.support.annotation.NonNull;

public class MainThreadExecutor implements IExecutor {

    private static class SingletonHolder {
        public static final MainThreadExecutor INSTANCE = new MainThreadExecutor();
    }

    public static MainThreadExecutor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private final WeakHandler mHandler;

    private MainThreadExecutor() {
        mHandler = new WeakHandler(Looper.getMainLooper());
    }

    @Override
    public void execute(@NonNull Runnable runnable) {
        mHandler.post(runnable);
    }

    @Override
    public void execute(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

}
