/*
 * TextView that draws its text rotated 45 degrees anticlockwise about the centre of its measured
 * size, while its layout size stays the same.
 */
package torvafen.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Canvas;
import android.widget.TextView;

/**
 * 45度倾斜文字
 */
public class LeanTextView extends TextView {
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(-45, this.getMeasuredWidth() / 2, this.getMeasuredHeight() / 2);
        super.onDraw(canvas);
    }

    public LeanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
