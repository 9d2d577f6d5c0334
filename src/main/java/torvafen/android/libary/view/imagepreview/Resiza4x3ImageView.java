package torvafen.android.libary.view.imagepreview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 使Image长度为宽度的3/4;
 */
public class Resiza4x3ImageView extends ImageView {

    public Resiza4x3ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d != null) {
            int drawableWidth = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(drawableWidth, drawableWidth * 3 / 4);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
