package com.duanqu.qupai.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Stand-in for the Qupai recorder SDK's file helper: a file's Uri for another app, and the copy of
 * the recorder's filter assets, which the recorder stand-in does not need.
 */
public class FileUtils {

    /** The SDK's work folder (video_filter stands in it), ending in a separator. */
    public static String a = Environment.getExternalStorageDirectory().getPath() + File.separator;

    public static Uri a(Context context, File file, boolean grant) {
        return Uri.fromFile(file);
    }

    public static void a(Activity activity) {
    }
}
