/*
 * Static helpers that rewrite an image URL to its square quarter-size variant through ImageUtil
 * and hand it to ImageHope for display. The three methods differ only in the display options or
 * placeholder they pass.
 */
package torvafen.android.util;

import android.widget.ImageView;

import com.lantemex.ImageHope;

import torvafen.android.libary.R;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.imagecache.ImageLoaderOptions;

/**
 * 
 * 加载图像到ImageView
 */
public class CaptureImageLoader
{

    private CaptureImageLoader()
    {

    }

    public static void displayImage(String imageUri, ImageView imageView)
    {
        // A null view makes the call a no-op: the URL is neither rewritten nor loaded.
        if (imageView != null)
        {
            imageUri = ImageUtil.toSquareQuarterUrl(imageUri);
            ImageHope.getInstance().display(imageUri, imageView, ImageLoaderOptions.childDefaultOptions);
        }
    }

    public static void displayImageAlt(String imageUri, ImageView imageView)
    {
        if (imageView != null)
        {
            imageUri = ImageUtil.toSquareQuarterUrl(imageUri);
            ImageHope.getInstance().display(imageUri, imageView, ImageLoaderOptions.parentDefaultOptions);
        }
    }

    public static void displayHeadImage(String imageUri, ImageView imageView)
    {
        if (imageView != null)
        {
            imageUri = ImageUtil.toSquareQuarterUrl(imageUri);
            // Uses the add_user_info_head drawable as the placeholder instead of an options set.
            ImageHope.getInstance().displayWithPlaceholderOptions(imageUri, imageView, R.drawable.add_user_info_head);
        }
    }
}
