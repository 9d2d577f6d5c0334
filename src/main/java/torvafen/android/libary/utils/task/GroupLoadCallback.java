package torvafen.android.libary.utils.task;

/** Hears a GroupLoadTask's result: the folders (an ArrayList of ImageGroup) on success. */
public interface GroupLoadCallback {
    void onLoaded(boolean success, String msg, Object o);
}
