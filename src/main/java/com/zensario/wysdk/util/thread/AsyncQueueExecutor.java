/*
 * Runs tasks one at a time, in the order they reach a single background thread; one instance is
 * built on first use.
 */
package com.zensario.wysdk.util.thread;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AsyncQueueExecutor implements IExecutor {

    private static class SingletonHolder {
        public static final AsyncQueueExecutor INSTANCE = new AsyncQueueExecutor();
    }

    public static AsyncQueueExecutor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private Executor mExecutor = Executors.newSingleThreadExecutor();

    private AsyncQueueExecutor() {
    }

    @Override
    public void execute(@NonNull Runnable runnable) {
        mExecutor.execute(runnable);
    }

    @Override
    public void execute(final Runnable runnable, long delayMillis) {
        // The delay runs on the main handler, so queue order follows the due time: a 500 ms task
        // posted before a 100 ms task enters the queue after it.
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                execute(runnable);
            }
        }, delayMillis);
    }

}
