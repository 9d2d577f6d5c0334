// Stand-in for an obfuscated image-loading library (not served): shows a URL's picture in an image
// view through Picasso.
package com.b;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class d {
    private static final d INSTANCE = new d();

    public static d a() {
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
