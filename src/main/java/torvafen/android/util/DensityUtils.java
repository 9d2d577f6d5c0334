package torvafen.android.util;

import android.content.Context;

import torvafen.android.libary.utils.device.DeviceUtil;

/**
 * dp to pixel conversion under the names its callers use; the work is DeviceUtil.dpToPx.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        return DeviceUtil.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DeviceUtil.dpToPx(context, dp);
    }
}
