/*
 * Loads images through Picasso into ImageViews or Targets, or blocks to return Bitmaps, all
 * through one lazily created singleton. Most display methods end in displayInternal or displayUrl.
 * These turn a null URL into "/null", pass it through ImageUtil.toDisplayUrl, apply placeholder
 * and error resources from DisplayImageOptions, and apply the shared transformation, which scales
 * large bitmaps down. displayInternal also picks centerCrop or centerInside from the view's scale
 * type. The static context is set from BaseApplication in the constructor and is used to read the
 * screen size for Target loads.
 */
package com.lantemex;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.File;

import torvafen.android.application.BaseApplication;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.imagecache.ImageLoaderOptions;

public class ImageHope {
    /**
     * Set by the constructor, and only read to get the screen size for the default ImageSize.
     */
    private static Context context;

    /**
     * Double-checked locking; it relies on instance being volatile.
     */
    public static ImageHope getInstance() {

        if (instance == null) {
            synchronized (ImageHope.class) {
                if (instance == null) {
                    instance = new ImageHope();
                }
            }
        }
        return instance;
    }

    // Scales bitmaps larger than 960x1280 down, keeping the aspect ratio.
    public Transformation transformation = new Transformation() {
        @Override
        public Bitmap transform(Bitmap source) {
            // The source comes back unchanged unless both its width is over 960 and its height is
            // over 1280. Example: 3000x2000 has ratio 1.5, so the height stays 1280 and the width
            // becomes 1920. 2400x3200 has ratio 0.75, so the width stays 960 and the height
            // becomes 1280.
            int desiredWidth = 960;
            int desiredHeight = 1280;
            if (source == null || source.getWidth() == 0 || source.getHeight() == 0
                    || source.getWidth() <= desiredWidth || source.getHeight() <= desiredHeight) {
                return source;
            }
            double ratio = (double) source.getWidth() / (double) source.getHeight();
            if (ratio < 1) {
                desiredHeight = (int) ((double) desiredWidth / ratio);
            } else {
                desiredWidth = (int) ((double) desiredHeight * ratio);
            }
            try {
                Bitmap target = Bitmap.createScaledBitmap(source, desiredWidth, desiredHeight, true);
                // createScaledBitmap can return the source itself, so the source is recycled only
                // when a new bitmap was made. On OutOfMemoryError the unscaled source is returned.
                if (target != source) {
                    source.recycle();
                }
                return target;
            } catch (OutOfMemoryError e) {
                Log.e("UI", "decode bitmap failed: " + e.getMessage());
            }
            return source;
        }

        @Override
        public String key() {
            // Picasso puts this key into its cache keys, and it is the same string for every
            // request.
            return "transformation desiredWidth";
        }
    };
    private static volatile ImageHope instance;

    protected ImageHope() {
        context = BaseApplication.getContext();
    }

    public final void display(String imageUrl, ImageView imageView) {
        displayInternal(imageUrl, imageView, (DisplayImageOptions) null, (Target) null, (ImageSize) null);
    }

    public final void display(String imageUrl, ImageView imageView, DisplayImageOptions options) {
        displayInternal(imageUrl, imageView, options, null, null);
    }

    /**
     * A null view counts as CROP.
     */
    private static ViewScaleType scaleTypeOf(ImageView imageView) {
        if (imageView == null) {
            return ViewScaleType.CROP;
        } else {
            return ViewScaleType.fromView(imageView);
        }
    }

    /**
     * Unlike displayInternal, this skips toDisplayUrl and default options, and loads non-http URLs
     * as File objects; emptyRes is set but never read here.
     */
    public final void displayWithPlaceholder(String url, ImageView imageView, int placeholder) {
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        options.errorRes = placeholder;
        options.emptyRes = placeholder;
        options.placeholderRes = placeholder;

        DisplayImageOptions build = options.build();
        RequestCreator creator;
        // Remote URLs load as strings; anything else is treated as a local file path, a null URL
        // as "/null" the way displayInternal does.
        if (ImageUtil.isHttpUrl(url)) {
            creator = Picasso.with(torvafen.android.application.BaseApplication.getContext()).load(url);
        } else {
            creator = Picasso.with(torvafen.android.application.BaseApplication.getContext()).load(new File(url == null ? "/null" : url));
        }
        creator.placeholder(build.placeholderRes).error(build.errorRes).fit();
        if (scaleTypeOf(imageView) == ViewScaleType.CROP) {
            creator.centerCrop();
        } else {
            creator.centerInside();
        }
        creator.transform(transformation).into(imageView);
    }

    /**
     * Same placeholders as displayWithPlaceholder, but the URL goes through displayInternal and so
     * through toDisplayUrl.
     */
    public final void displayWithPlaceholderOptions(String imageUrl, ImageView imageView, int placeholder) {
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        options.errorRes = placeholder;
        options.emptyRes = placeholder;
        options.placeholderRes = placeholder;

        displayInternal(imageUrl, imageView, options.build(), null, null);
    }

    public final void displayWithCallback(String imageUrl, ImageView imageView, com.squareup.picasso.Callback callback) {
        displayInternal(imageUrl, imageView, null, null, null, callback);
    }

    private void displayInternal(String imageUrl, ImageView imageView, DisplayImageOptions options, Target target, ImageSize imageSize) {
        displayInternal(imageUrl, imageView, options, target, imageSize, null);
    }

    /**
     * Null options fall back to defaultOptions, and a null size to the screen size, which only the
     * Target branch uses. If both the view and the target are null, nothing is loaded.
     */
    private void displayInternal(String imageUrl, ImageView imageView, DisplayImageOptions options, Target target, ImageSize imageSize, com.squareup.picasso.Callback callback) {
        if (options == null)
            options = ImageLoaderOptions.defaultOptions;
        if (imageSize == null)
            imageSize = new ImageSize(DeviceUtil.getScreenSize(context).x, DeviceUtil.getScreenSize(context).y);
        String url = ImageUtil.toDisplayUrl(imageUrl ==
                null ? "/null" : imageUrl);
        // fit() only takes effect on the ImageView branch; the Target branch builds a new request
        // without it.
        RequestCreator creator = Picasso.with(torvafen.android.application.BaseApplication.getContext()).load(url).fit();

        if (imageView != null) {
            // noImageOptions turns off both the placeholder and the error image.
            if (options != ImageLoaderOptions.noImageOptions) {
                creator.placeholder(options.placeholderRes).error(options.errorRes);
            }
            if (scaleTypeOf(imageView) == ViewScaleType.CROP) {
                creator.centerCrop();
            } else {
                creator.centerInside();
            }
            creator.transform(transformation);
            if (callback == null) {
                creator.into(imageView);
            } else {
                creator.into(imageView, callback);
            }
        } else if (target != null) {
            // onlyScaleDown keeps images smaller than imageSize at their own size.
            Picasso.with(torvafen.android.application.BaseApplication.getContext()).load(url)
                    .resize(imageSize.width, imageSize.height)
                    .centerInside()
                    .onlyScaleDown()
                    .transform(transformation)
                    .into(target);
        }
    }

    /**
     * Unlike displayInternal, this uses no fit and no scale type. With null options there is no
     * placeholder, and callback may be null.
     */
    public final void displayUrl(String pic, ImageView imageView, com.squareup.picasso.Callback callback, Target target, DisplayImageOptions options) {
        String url = ImageUtil.toDisplayUrl(pic == null ? "/null" : pic);
        if (imageView != null) {
            RequestCreator creator = Picasso.with(torvafen.android.application.BaseApplication.getContext()).load(url);
            if (options != null && options != ImageLoaderOptions.noImageOptions) {
                creator.placeholder(options.placeholderRes).error(options.errorRes);
            }
            creator.transform(transformation).into(imageView, callback);
        } else if (target != null) {
            Picasso.with(torvafen.android.application.BaseApplication.getContext()).load(url).noPlaceholder()
                    .transform(transformation)
                    .into(target);
        }
    }

    public final void displayDefault(String pic, ImageView imageView) {
        displayUrl(pic, imageView, null, null, ImageLoaderOptions.defaultOptions);
    }

    public final void loadInto(String url, Target target) {
        displayUrl(url, null, null, target, ImageLoaderOptions.defaultOptions);
    }

    public static Bitmap loadBitmapSync(String imageUrl, ImageSize size) {
        Bitmap bm = null;
        if (imageUrl != null) {
            if (imageUrl.startsWith("file://"))
                imageUrl = imageUrl.replace("file://", "");
            try {
                RequestCreator picasso;
                if (imageUrl.startsWith("content:") || imageUrl.startsWith("http:") || imageUrl.startsWith("https:")) {
                    picasso = Picasso.with(torvafen.android.application.BaseApplication.getContext()).load(imageUrl);
                } else {
                    picasso = Picasso.with(torvafen.android.application.BaseApplication.getContext()).load(new File(imageUrl));
                }
                // NO_STORE keeps this bitmap out of Picasso's memory cache.
                bm = picasso.resize(size.width, size.height).centerInside().memoryPolicy(MemoryPolicy.NO_STORE).onlyScaleDown().get();
            } catch (Exception e) {
                Log.e("UI", "loadImageSync exception - ", e);
            }
        }
        return bm;
    }

    /**
     * Resolves the URL like loadBitmapSync but uses no resize; it applies the shared
     * transformation instead.
     */
    public final Bitmap loadBitmap(String imageUrl) {
        Bitmap bm = null;
        if (imageUrl != null) {
            if (imageUrl.startsWith("file://"))
                imageUrl = imageUrl.replace("file://", "");
            try {
                RequestCreator picasso;
                if (imageUrl.startsWith("content:") || imageUrl.startsWith("http:") || imageUrl.startsWith("https:")) {
                    picasso = Picasso.with(torvafen.android.application.BaseApplication.getContext()).load(imageUrl);
                } else {
                    picasso = Picasso.with(torvafen.android.application.BaseApplication.getContext()).load(new File(imageUrl));
                }
                bm = picasso.memoryPolicy(MemoryPolicy.NO_STORE).transform(transformation).get();
            } catch (Exception e) {
                Log.e("UI", "loadImageSync exception - ", e);
            }
        }
        return bm;
    }

    /**
     * The view is null, so only displayInternal's Target branch runs, with default options.
     */
    public final void loadInto(String imageUrl, ImageSize imageSize, Target target) {
        displayInternal(imageUrl, null, null, target, imageSize);
    }

}
