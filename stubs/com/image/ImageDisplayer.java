// Stand-in for a small in-house image helper library (not served): shows a URL's picture in an
// image view through Picasso; the options object of the caller's display settings is not read.
package com.image;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageDisplayer {
    private static final ImageDisplayer INSTANCE = new ImageDisplayer();

    public static ImageDisplayer getInstance() {
        return INSTANCE;
    }

    public void display(String url, ImageView view, Object options) {
        if (url == null || url.isEmpty()) {
            view.setImageDrawable(null);
            return;
        }
        Picasso.with(view.getContext()).load(url).into(view);
    }
}
