/*
 * Makes the height seven sixteenths of the offered width while a drawable is set, and otherwise
 * measures as a plain ImageView.
 */
package torvafen.android.libary.view.imagepreview;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 使Image长度为宽度的7/16;
 * 
 */

public class Resiza16x7ImageView extends ImageView {

    public Resiza16x7ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d != null) {
            int drawableWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Multiplying first keeps precision: 1080 * 7 / 16 = 472, with the .5 dropped.
            setMeasuredDimension(drawableWidth, drawableWidth * 7 / 16);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
