package torvafen.android.image;

import android.widget.ImageView;

import torvafen.android.util.CaptureImageLoader;

/** Shows a picture by its address; type 1 has a child's default picture, others an adult's. */
public final class ImageHelper {
    private ImageHelper() {
    }

    public static void displayImage(String url, ImageView view, int type) {
        if (type == 1) {
            CaptureImageLoader.displayImage(url, view);
        } else {
            CaptureImageLoader.displayImageAlt(url, view);
        }
    }
}
