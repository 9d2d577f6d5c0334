/*
 * Holds path constants: the external storage root, ending in a slash, and a demo folder under it.
 */
package com.aliyun.crop.util;

import android.os.Environment;

public class Common {
    public static final String externalStorageRoot = Environment.getExternalStorageDirectory().getPath() + "/";
    public static final String demoFolder = externalStorageRoot + "AliyunDemo/";
}
