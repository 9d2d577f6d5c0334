/*
 * Declares a JPEG compress format, an enabled flag starting true and a lock object, and has no
 * methods.
 */
package com.lantemex;

import android.graphics.Bitmap;

public class DiskLruLoader {
    private static final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

    private boolean enabled = true;

    private final Object lock = new Object();

    protected DiskLruLoader() {}
}
