// Stand-in for a small in-house image helper library (not served): loads a local picture for an
// upload, scaled down so neither side passes 1280 pixels. Runs on the caller's (background) thread.
package com.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageFetcher {
    private static final ImageFetcher INSTANCE = new ImageFetcher();

    public static ImageFetcher getInstance() {
        return INSTANCE;
    }

    public Bitmap loadImage(String path, Object options) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        while (Math.max(o.outWidth, o.outHeight) / sample > 1280) {
            sample *= 2;
        }
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, o);
    }
}
