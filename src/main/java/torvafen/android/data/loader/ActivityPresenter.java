package torvafen.android.data.loader;

import android.content.Context;

import torvafen.android.libary.utils.helper.ActivityHelper;

/**
 * A screen's presenter. It works through the screen's ActivityHelper, which the screen attaches
 * once its views are bound.
 */
public class ActivityPresenter {

    public final Context context;

    public ActivityHelper helper;

    public ActivityPresenter(Context context) {
        this.context = context;
    }

    public void attach(ActivityHelper helper) {
        this.helper = helper;
    }

    public void setHelper(ActivityHelper helper) {
        attach(helper);
    }
}
