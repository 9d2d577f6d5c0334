/*
 * Keeps the view's height at three fifths of the width the parent offers while a drawable is set;
 * without one it measures as a plain ImageView.
 */
package torvafen.android.libary.view.imagepreview;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 使Image长度为宽度的6/10;
 * 
 */

public class Resiza10x6ImageView extends ImageView {

    public Resiza10x6ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d != null) {
            int drawableWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Integer math truncates: a width of 1082 gives 3246 / 5 = 649.
            setMeasuredDimension(drawableWidth, drawableWidth * 3 / 5);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
