/*
 * Extends Executor with a variant that runs a task after a delay in milliseconds.
 */
package com.zensario.wysdk.util.thread;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

public interface IExecutor extends Executor {

    void execute(@NonNull Runnable runnable);

    void execute(Runnable runnable, long delayMillis);
}
