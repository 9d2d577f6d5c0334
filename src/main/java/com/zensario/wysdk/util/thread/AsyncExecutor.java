/*
 * Runs tasks on a shared pool of background-priority threads, through one instance that a holder
 * class builds on first use. Delayed tasks first wait on the main thread's handler and then move
 * into the pool, so the delay is timed there.
 */
package com.zensario.wysdk.util.thread;

import android.os.Process;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AsyncExecutor implements IExecutor {

    private static class SingletonHolder {
        public static final AsyncExecutor INSTANCE = new AsyncExecutor();
    }

    public static AsyncExecutor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The core size is 64 threads. Each new thread lowers its own priority to background before
     * running the pool's worker, so that setting covers every task the thread later runs. All
     * threads share one name.
     */
    private Executor mExecutor = Executors.newScheduledThreadPool(64, new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull final Runnable runnable) {
            return new Thread(new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    runnable.run();
                }
            }, "AsyncExecutor Runnable");
        }
    });

    private AsyncExecutor() {
    }

    @Override
    public void execute(@NonNull Runnable runnable) {
        mExecutor.execute(runnable);
    }

    @Override
    public void execute(final Runnable runnable, long delayMillis) {
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                execute(runnable);
            }
        }, delayMillis);
    }

}
