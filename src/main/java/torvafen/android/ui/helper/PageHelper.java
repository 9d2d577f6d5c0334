package torvafen.android.ui.helper;

import android.app.Activity;

/** The page a screen's helpers work on. */
public class PageHelper {

    public final Activity activity;

    public PageHelper(Activity activity) {
        this.activity = activity;
    }
}
