/*
 * Lays children out left to right and wraps to a new row when the next one would pass the width,
 * with a 3px left margin and 7px gaps. onMeasure pads each child by 3px, measures it unconstrained
 * and runs the row arithmetic to get the total height. onLayout repeats the same arithmetic with
 * the final width to place each child. Each row's bottom is the row number times the current
 * child's height plus 7, so rows line up only when children share a height.
 */
package torvafen.android.libary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 
 * 自动换行
 */
public class WordWrapViewLittle extends ViewGroup {

    public WordWrapViewLittle(Context context) {
        super(context);
    }

    public WordWrapViewLittle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WordWrapViewLittle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        // r - l is the width set in onMeasure, already 6px less than offered, so both passes wrap
        // at the same points.
        int width = r - l;

        int topHeight = 1;
        int leftWight = 3;
        for (int i = 0; i < childCount; i++) {
            // 获取每一个子元素
            View child = getChildAt(i);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // leftWight tracks the running right edge: from 3 with width 300, a 100px child raises
            // it to 110 (placed at 3 to 103 by the first-child branch), an 80px one to 197 (117 to
            // 197), and a 120px one would reach 324, so it wraps to row 2 with leftWight 123 and
            // spans 3 to 123.
            leftWight += childWidth + 7;
            if (leftWight > width) {
                topHeight += 1;
                leftWight = childWidth + 3;
            }
            // h is this row's bottom: with 40px children, row 1 spans 7 to 47 and row 2 spans 54
            // to 94.
            int h = topHeight * (childHeight + 7);

            if (i == 0) {
                // A first child wider than the view is still put on the first row, at top 7;
                // topHeight is already 2, so every later child lands from the second row on.
                if (leftWight > width) {
                    int chl = leftWight - childWidth - 7;
                    int cht = 7;
                    int chr = leftWight - 7;
                    int chb = childHeight + 7;
                    child.layout(chl, cht, chr, chb);
                    leftWight = 7;
                } else {
                    int chl = leftWight - childWidth - 7;
                    int cht = h - childHeight;
                    int chr = leftWight - 7;
                    int chb = h;
                    child.layout(chl, cht, chr, chb);
                }
            } else {
                int chl = leftWight - childWidth;
                int cht = h - childHeight;
                int chr = leftWight;
                int chb = h;
                child.layout(chl, cht, chr, chb);
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获取view的宽度
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - 6;
        // 获取子元素个数
        int childCount = getChildCount();
        int totalH = 0;

        int topHeight = 1;
        int leftWight = 3; // 左侧占用的距离

        // 遍历子类view，为其设置大小与间距
        for (int i = 0; i < childCount; i++) {
            // 获取每一个子元素
            View child = getChildAt(i);
            // Set on every measure pass, replacing any padding the child had.
            child.setPadding(3, 3, 3, 3);
            // 计算子View的宽度，与高度
            child.measure(0, 0);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            leftWight += childWidth + 7;
            // sizeWidth is the offered width minus 6; if the parent offers a size of 0 it is -6
            // and every child starts a new row.
            if (leftWight > sizeWidth) {
                topHeight += 1;
                leftWight = childWidth + 3;
            }

            // Only the last child's row count and height set the total; with no children it stays
            // 0.
            totalH = topHeight * (childHeight + 7);
        }

        // 最后计算整体的宽度与高度
        setMeasuredDimension(sizeWidth, totalH);
    }

}
