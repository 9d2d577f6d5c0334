package torvafen.android.libary.utils.task;

import android.os.AsyncTask;

/**
 * Runs tasks on the shared thread pool, so they do not wait for each other.
 */
public class TaskUtil {

    /** The params array keeps its element type, so a task may cast it back (e.g. to AliPayOrder[]). */
    @SafeVarargs
    public static <P> void execute(AsyncTask task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
