/*
 * Extends ViewPager so that touch swiping is switched off through pagingDisabled, leaving page
 * changes to code. canScroll also reports any nested ViewPager as scrollable. tagMap is a public,
 * insertion-ordered map keyed by integer where callers can store objects.
 */
package torvafen.android.view.tab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * ViewPager that ignores touch paging while disabled and leaves nested ViewPagers their scrolls.
 */
public class TabViewPager extends ViewPager {
    /**
     * This starts true and nothing in this class changes it, so both touch handlers below return
     * false.
     */
    private boolean pagingDisabled = true;

    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HashMap<Integer,Object> tagMap = new LinkedHashMap<Integer,Object>();

    /* (non-Javadoc)
     * @see android.support.v4.view.ViewPager#canScroll(android.view.View, boolean, int, int, int)
     */
    @Override
    protected final boolean canScroll(View view, boolean v, int dx, int x, int y) {
        // A nested ViewPager child counts as scrollable, so this pager does not start its own drag
        // over it. The view != this check keeps the pager's own top-level check from matching.
        boolean flag = view != this && view instanceof ViewPager;
        return flag ? true : super.canScroll(view, v, dx, x, y);
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.ViewPager#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the touch stream, so swipes do not change pages while paging is
        // disabled.
        return pagingDisabled ? false : super.onTouchEvent(event);
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.ViewPager#onInterceptTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingDisabled ? false : super.onInterceptTouchEvent(event);
    }

    public TabViewPager(Context context) {
        super(context);
    }


    public interface SlideCallback {

    }
}
