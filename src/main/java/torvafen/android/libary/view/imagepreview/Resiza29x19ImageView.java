/*
 * Makes the height 19/29 of the offered width while a drawable is set; otherwise ImageView
 * measures normally.
 */
package torvafen.android.libary.view.imagepreview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 使Image长度为宽度的19/29;
 * 
 */

public class Resiza29x19ImageView extends ImageView {

    public Resiza29x19ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d != null) {
            float drawableWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Float math, then truncation: 1080 / 29 * 19 is about 707.6 and is measured as 707.
            // Only the spec's size is used, whatever its mode.
            setMeasuredDimension((int) drawableWidth, (int) (drawableWidth / 29f * 19f));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
