package torvafen.android.libary.utils.helper;

import android.content.Context;
import android.os.Handler;

import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * A screen's helper, handed to its loaders and presenters. It holds the loading dialog they show
 * while they work: its own until the screen puts in the screen's dialog once the views are bound.
 */
public class ActivityHelper {

    public LoadingDialog loadingDialog;

    /** The screen's own loading listener, kept with the helper it hands to its loaders. */
    public Object listener;

    /** The screen's main-thread handler, for loaders that work on another thread. */
    public Handler handler;

    /** Told each answer the screen's ActivityDataLoader gets. */
    public torvafen.android.data.loader.ActivityDataLoader.DataLoadedListener dataLoadedListener;

    public ActivityHelper(Context context) {
        loadingDialog = new LoadingDialog(context);
    }

    public static ActivityHelper create(Context context) {
        return new ActivityHelper(context);
    }

    public static ActivityHelper getInstance(Context context) {
        return create(context);
    }
}
