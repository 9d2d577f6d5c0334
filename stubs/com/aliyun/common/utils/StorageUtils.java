// Stand-in for the Aliyun short-video SDK's storage helper (closed, not served).
package com.aliyun.common.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class StorageUtils {

    /** The app's external cache folder, else its internal one. */
    public static File getCacheDirectory(Context context) throws IOException {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
            throw new IOException("no cache directory");
        }
        return dir;
    }
}
