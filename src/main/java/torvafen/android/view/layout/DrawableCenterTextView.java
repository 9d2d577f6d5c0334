/*
 * Draws a TextView's text and its left or right compound drawable as one block centered
 * horizontally. It measures text plus drawable plus padding, then shifts the canvas before the
 * normal drawing.
 */
package torvafen.android.view.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableCenterTextView extends TextView {
    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawableLeft = getCompoundDrawables()[0];
        if (drawableLeft != null) {
            // Left case, for example: view width 300, text 100, drawable 24 and padding 8 give a
            // body of 132, so the canvas moves (300 − 132) / 2 = 84 to the right.
            float textWidth = getPaint().measureText(getText().toString());
            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth;
            drawableWidth = drawableLeft.getIntrinsicWidth();
            float bodyWidth = textWidth + drawableWidth + drawablePadding;
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
        }

        Drawable drawableRight = getCompoundDrawables()[2];
        // 居中
        if (drawableRight != null) {
            float textWidth = getPaint().measureText(getText().toString());
            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth;
            drawableWidth = drawableRight.getIntrinsicWidth();
            float bodyWidth = textWidth + drawableWidth + drawablePadding;
            // Right padding is set to the unused width beyond the left padding, which is
            // 300 − 132 = 168 in the example above.
            int rightPadding = Math.max(0, (int) (getWidth() - getPaddingLeft() - bodyWidth));
            // Padding is changed only when it differs, so repeated draws at the same width leave
            // the layout untouched.
            if (rightPadding != getPaddingRight()) {
                setPadding(getPaddingLeft(), getPaddingTop(), rightPadding, getPaddingBottom());
            }
            // The canvas then moves by half the right padding, which is 84 in the example.
            canvas.translate(rightPadding / 2f, 0);
        }
        super.onDraw(canvas);
    }
}
