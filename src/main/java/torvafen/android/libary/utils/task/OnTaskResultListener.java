package torvafen.android.libary.utils.task;

public interface OnTaskResultListener {

    /**
     * attach carries task-specific data, such as failed paths or found images.
     */
    void onResult(boolean success, String description, Object attach);

}
