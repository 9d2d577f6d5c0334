/*
 * Makes the height a third of the offered width whenever a drawable is set; without a drawable it
 * measures as a plain ImageView.
 */
package torvafen.android.libary.view.imagepreview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 使Image长度为宽度的1/3;
 */

public class Resize3x1ImageView extends ImageView {

    public Resize3x1ImageView(Context context) {
        super(context);
    }

    public Resize3x1ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d != null) {
            int drawableWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Division comes first and truncates, so a width of 1000 gives a height of 333.
            setMeasuredDimension(drawableWidth, drawableWidth / 3 * 1);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
