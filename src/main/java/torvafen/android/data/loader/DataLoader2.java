package torvafen.android.data.loader;

import android.content.Context;

import torvafen.android.libary.utils.helper.ActivityHelper;

/** The screens' data loader under the launch classes' name: an ActivityDataLoader bound to the screen's helper. */
public class DataLoader2 extends ActivityDataLoader {

    public DataLoader2(Context context) {
        super(context);
    }

    public void setActivityHelper(ActivityHelper helper) {
        attach(helper);
    }
}
