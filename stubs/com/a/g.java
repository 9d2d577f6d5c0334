// Stand-in for an obfuscated image-loading library (not served): shows a URL's picture in an image
// view through Picasso.
package com.a;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class g {
    private static final g INSTANCE = new g();

    public static g a() {
        return INSTANCE;
    }

    public void a(String url, ImageView view) {
        if (url == null || url.isEmpty()) {
            view.setImageDrawable(null);
            return;
        }
        Picasso.with(view.getContext()).load(url).into(view);
    }
}
