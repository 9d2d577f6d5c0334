/*
 * Makes the height heightRatio/widthRatio of the offered width, 9/16 by default, while a drawable
 * is set; otherwise it measures as a plain ImageView.
 */
package torvafen.android.libary.view.imagepreview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 使Image长度为宽度的Q/16. Q默认为9;
 */

public class ResizaSetableImageView extends ImageView {
    /**
     * The ratios are read on each measure pass, so a change shows after the next layout;
     * widthRatio must not be 0.
     */
    public int widthRatio = 16;
    public int heightRatio = 9;

    public ResizaSetableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizaSetableImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d != null) {
            int drawableWidth = MeasureSpec.getSize(widthMeasureSpec);
            // The long product avoids int overflow; for example 1080 * 9 / 16 = 607.
            setMeasuredDimension(drawableWidth, (int) ((long) drawableWidth * heightRatio / widthRatio));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
