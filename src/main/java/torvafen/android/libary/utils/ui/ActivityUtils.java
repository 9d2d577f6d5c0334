package torvafen.android.libary.utils.ui;

import android.app.Activity;

import torvafen.android.libary.utils.device.DeviceUtil;

/** Steps a screen takes before it closes. */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** Puts the soft keyboard away, so it does not stay over the screen below. */
    public static void beforeFinish(Activity activity) {
        DeviceUtil.hideSoftInput(activity);
    }
}
