// Stand-in for MPAndroidChart's helpers (the library is not served): a(dp) = dp in pixels.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public class Utils {
    public static float a(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
