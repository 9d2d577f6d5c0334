package com.lantemex;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app caches files: its external cache folder when the card is mounted, else its
 * internal one.
 */
public final class StorageUtils {
    private StorageUtils() {
    }

    public static File getCacheDirectory(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        return dir != null ? dir : context.getCacheDir();
    }
}
