package torvafen.android.libary.view.imagepreview;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 使Image长度为宽度的7/16;
 * 
 */

public class Resiza16x7ImageView extends ImageView {

    protected Resiza16x7ImageView() {
        super(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d != null) {
            int drawableWidth = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(drawableWidth, drawableWidth / 16 * 7);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
