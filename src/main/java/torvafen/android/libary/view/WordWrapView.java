package torvafen.android.libary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new row when one is full. With showLines set,
 * only that many rows are shown and threeLineListen hears whether the children fit in them.
 */
public class WordWrapView extends ViewGroup {

    public interface OnThreeLineListen {
        void onWithinLines();

        void onExceedLines();
    }

    private static final int SPACING = 10;

    /** Rows to show; 0 shows all. */
    public int showLines;
    public OnThreeLineListen threeLineListen;

    public WordWrapView(Context context) {
        super(context);
    }

    public WordWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxRight = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int rows = getChildCount() > 0 ? 1 : 0;
        int shownHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            if (x + child.getMeasuredWidth() > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + SPACING;
                rowHeight = 0;
                rows++;
            }
            x += child.getMeasuredWidth() + SPACING;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (showLines <= 0 || rows <= showLines) {
                shownHeight = y + rowHeight;
            }
        }
        if (threeLineListen != null && showLines > 0) {
            if (rows > showLines) {
                threeLineListen.onExceedLines();
            } else {
                threeLineListen.onWithinLines();
            }
        }
        setMeasuredDimension(width, resolveSize(shownHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int rows = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (x + child.getMeasuredWidth() > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + SPACING;
                rowHeight = 0;
                rows++;
            }
            if (showLines > 0 && rows > showLines) {
                child.layout(0, 0, 0, 0);
            } else {
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            }
            x += child.getMeasuredWidth() + SPACING;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
