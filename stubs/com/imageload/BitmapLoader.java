// Stand-in for a small in-house image helper library (not served): loads a picture by URI into a
// Picasso Target. A target that is itself a Context (such as the crop screen) gives Picasso its
// context; otherwise a file path or file:// URI is decoded directly.
package com.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class BitmapLoader {
    private static final BitmapLoader INSTANCE = new BitmapLoader();

    public static BitmapLoader getInstance() {
        return INSTANCE;
    }

    public void load(String uri, Target target) {
        if (target instanceof Context) {
            Picasso.with((Context) target).load(uri).into(target);
            return;
        }
        String path = uri.startsWith("file://") ? Uri.parse(uri).getPath() : uri;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            target.onBitmapLoaded(bitmap, Picasso.LoadedFrom.DISK);
        } else {
            target.onBitmapFailed(null);
        }
    }
}
