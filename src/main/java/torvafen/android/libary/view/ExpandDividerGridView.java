/*
 * A grid that measures itself to the full height of all its rows and then draws divider lines
 * between its visible cells in the border_normal colour. The column count is estimated as the grid
 * width divided by the first child's width.
 */
package torvafen.android.libary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import torvafen.android.libary.R;

public class ExpandDividerGridView extends GridView {
    public ExpandDividerGridView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public ExpandDividerGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ExpandDividerGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST. With a very large bound, the grid reports the
        // height of all its rows instead of a scrolling viewport.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, Integer.MIN_VALUE));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View childAt = getChildAt(0);
        if (childAt != null) {
            int width = getWidth() / childAt.getWidth();
            int childCount = getChildCount();
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(getContext().getResources().getColor(R.color.border_normal));
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                // The last cell of a row gets only a bottom line, cells in an incomplete final row
                // get only a right line, and all other cells get both. With 3 columns and 7
                // children, child 6 sits alone in the last row and gets only its right edge.
                if ((i + 1) % width == 0) {
                    canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), paint);
                } else if (i + 1 > childCount - (childCount % width)) {
                    canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), paint);
                } else {
                    canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), paint);
                    canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), paint);
                }
            }
            // Draws a right edge for each empty slot after the last child. With 3 columns and 7
            // children, this draws lines at the last child's right edge and one cell width
            // further.
            if (childCount % width != 0) {
                for (int cell = 0; cell < width - (childCount % width); cell++) {
                    View lastChild = getChildAt(childCount - 1);
                    canvas.drawLine(lastChild.getRight() + (lastChild.getWidth() * cell), lastChild.getTop(), lastChild.getRight() + (lastChild.getWidth() * cell), lastChild.getBottom(), paint);
                }
            }
        }
    }
}
