package torvafen.android.libary.utils;

import android.os.Build;

/**
 * 系统版本判断
 */
public class AndroidUtil {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
