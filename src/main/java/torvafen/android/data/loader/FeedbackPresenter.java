package torvafen.android.data.loader;

import android.content.Context;

import torvafen.android.libary.utils.helper.ActivityHelper;

/** The support chat screen's presenter; it works through the helper the screen hands it. */
public class FeedbackPresenter extends ActivityPresenter {

    public FeedbackPresenter(Context context) {
        super(context);
    }

    public void setActivityHelper(ActivityHelper helper) {
        attach(helper);
    }
}
