// Stand-in for donkingliang's ImageSelector (not served), under the short names the app calls.
// The picked paths come back in the result's "common.def.unique.key" string list.
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;

public class ImageSelectorUtils {
    public static final String SELECT_RESULT = "common.def.unique.key";

    /** One image. */
    public static void a(Activity activity, int requestCode) {
        open(activity, requestCode, 1, null);
    }

    /** Up to maxCount images; 0 or less is no limit. */
    public static void a(Activity activity, int requestCode, int maxCount) {
        open(activity, requestCode, maxCount, null);
    }

    /** The chat's picker: up to 9 images, request code 3, with the given confirm label. */
    public static void a(Activity activity, String confirmText) {
        open(activity, 3, 9, confirmText);
    }

    private static void open(Activity activity, int requestCode, int maxCount, String confirmText) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(ImageSelectorActivity.MAX, maxCount);
        intent.putExtra(ImageSelectorActivity.CONFIRM, confirmText);
        activity.startActivityForResult(intent, requestCode);
    }
}
