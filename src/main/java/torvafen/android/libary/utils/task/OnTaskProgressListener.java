package torvafen.android.libary.utils.task;

/**
 * Callback that receives an integer progress value from a task.
 */
public interface OnTaskProgressListener {
    void onProgress(int progress);
}
