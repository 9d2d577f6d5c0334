/*
 * Horizontally scrolling tab strip that mirrors a ViewPager: setViewPager builds one timeline tab
 * per BookTabDTO in tabs, each with a TextView and a TimelineView, and clicking a tab selects its
 * page. A PageListener feeds page events back: scroll progress goes into currentPosition and
 * positionOffset, which updateIndicatorRect turns into a rect under the current title; selection
 * recolours titles and timeline segments; and when scrolling settles, the strip scrolls so the
 * current tab is visible. draw paints edge fades over the content. tabs must be set before
 * setViewPager is called, and inflater and tabContainer before its posted work runs.
 */
package torvafen.android.view.tab.trip;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.model.BookTabDTO;

import java.util.List;

import torvafen.android.libary.R;
import torvafen.android.view.TimelineView;

public class CategoryTabStripWithImg extends HorizontalScrollView {

    LayoutInflater inflater;
    LinearLayout tabContainer;
    /**
     * Height in pixels of the indicator rect, measured upward from the bottom of the title text.
     */
    private int indicatorOffset;
    /**
     * Fades painted at the visible edges in draw; the left one only appears after scrolling away
     * from the start.
     */
    private Drawable rightFadeDrawable, leftFadeDrawable;
    /**
     * Item i backs tab view i and ViewPager page i; its star value selects the marker icons.
     */
    List<BookTabDTO> tabs;
    /**
     * Gap in pixels that scrollToChild keeps between the current tab and the visible edge.
     */
    private int edgeMargin;
    ViewPager viewPager;
    private PageListener pageListener;
    /**
     * Reused rect that updateIndicatorRect fills in place instead of allocating on every frame.
     */
    private Rect indicatorRect;


    private int lastScrollX;
    /**
     * Fraction from 0 up to 1 of the swipe toward the next page, as reported by onPageScrolled.
     */
    private float positionOffset;
    /**
     * Captured from tabs.size() in setViewPager; later changes to tabs are not reflected until it
     * is called again.
     */
    int tabCount;
    private int currentPosition;

    protected CategoryTabStripWithImg() {
        super(null);
    }

    public void setViewPager(final ViewPager pager) {
        this.viewPager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException(
                    "ViewPager does not have adapter instance.");
        }

        // Registered before the tabs are built so that page scroll, selection and settle events
        // drive the indicator, the colours and the auto-scroll.
        pager.setOnPageChangeListener(pageListener);
        if (tabContainer != null) {
            tabContainer.removeAllViews();
        }
        if (viewPager != null) {
            tabCount = tabs.size();
         // Posted so that it runs after layout, when getMeasuredWidth returns the real width used
         // to split the strip evenly.
         post(new Runnable() {
                @Override
                public void run() {
                    if (tabCount == 0) {
                        return;
                    }
                    // Equal share minus 5 pixels per tab, using integer division; e.g. a width of
                    // 1000 with 4 tabs gives 245 each.
                    int w = getMeasuredWidth() / tabCount - 5;
                    for (int i = 0; i < tabCount; i++) {
                        final int position = i;
                        final BookTabDTO dayBean = tabs.get(i);
                        ViewGroup view;
                        view = (ViewGroup) inflater.inflate(R.layout.cate_indicator_timeline, CategoryTabStripWithImg.this, false);
                        Resources resources = getResources();
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.width = w;
                        view.setLayoutParams(lp);
                        TextView textView = (TextView) view.findViewById(R.id.category_text);
                        TimelineView timelineView = (TimelineView) view.findViewById(R.id.category_timeline);
                        // The first tab has no start line and the guide marker, the last has no
                        // end line, and middle tabs have both; every line starts in border_normal
                        // until updateTabColors recolours it.
                        if (position == 0) {
                            timelineView.setStartLine(null);
                            timelineView.setEndLine(resources.getDrawable(R.color.border_normal));
                            timelineView.setMarker(resources.getDrawable(R.drawable.icon_guide_));
                        } else if (position == tabCount - 1) {
                            timelineView.setStartLine(resources.getDrawable(R.color.border_normal));
                            timelineView.setEndLine(null);
                            setTimelineMarker(timelineView, dayBean);
                        } else {
                            timelineView.setStartLine(resources.getDrawable(R.color.border_normal));
                            timelineView.setEndLine(resources.getDrawable(R.color.border_normal));
                            setTimelineMarker(timelineView, dayBean);
                        }
                        textView.setText(dayBean.title);
                        textView.setGravity(Gravity.CENTER);
                        textView.setSingleLine();
                        textView.setFocusable(true);
                        textView.setTextColor(resources.getColor(R.color.black_50));
                        // position is a fresh final copy for each iteration, so every tab selects
                        // its own page.
                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewPager.setCurrentItem(position);
                            }
                        });
                        tabContainer.addView(view);
                        // This only happens once, right after the first tab is added, so
                        // updateTabColors(0) reaches only that tab; later tabs keep the state set
                        // above.
                        if (tabContainer.getChildCount() == 1)
                            updateTabColors(0);

                    }
                }
            });
        }
    }

    final void setTimelineMarker(TimelineView timelineView, BookTabDTO dayBean) {
        Resources resources = getResources();
        // Stars 1 and 2 share the unfinished icon and 3 uses the finished one; any other value
        // leaves the marker unchanged.
        if (dayBean.star == 1) {
            timelineView.setMarker(resources.getDrawable(R.drawable.icon_unchecked_unfinished));
        } else if (dayBean.star == 2) {
            timelineView.setMarker(resources.getDrawable(R.drawable.icon_unchecked_unfinished));
        } else if (dayBean.star == 3) {
            timelineView.setMarker(resources.getDrawable(R.drawable.icon_unchecked_finished));
        }
    }

    /**
     * 设置当前选中item
     */
    public void setCurrentPosition(int currentPosition) {
        // Only stores the index that updateIndicatorRect reads; it neither recolours nor scrolls.
        // onPageScrolled overwrites it on the next swipe.
        this.currentPosition = currentPosition;
    }


    /**
     * 子View按照一组tab的中心, 确定底部引导线的矩形
     */

    private void updateIndicatorRect(Rect indicatorRect) {
        ViewGroup currentTab = (ViewGroup) tabContainer.getChildAt(currentPosition);
        TextView currentTV = (TextView) currentTab.findViewById(R.id.category_text);
        // Coordinates are in tabContainer space: the tab's left edge plus the title's offset
        // inside the tab.
        float lineLeft = currentTab.getLeft() + currentTV.getLeft();

        float lineRight = lineLeft + currentTV.getWidth();
        // 如果positionOffset大于0, 说明还滚动中, 那么既需要显示当前的位置, 也有显示即将要滚到的那个tab的位置
        if (positionOffset > 0f && currentPosition < tabCount - 1) {
            ViewGroup nextTab = (ViewGroup) tabContainer.getChildAt(currentPosition + 1);
            TextView nextTV = (TextView) nextTab.findViewById(R.id.category_text);
            final float nextLineLeft = nextTab.getLeft() + nextTV.getLeft();
            final float nextLineRight = nextLineLeft + nextTV.getWidth();
            // Linear blend toward the next title; e.g. offset 0.25 with a current left of 100 and
            // a next left of 300 gives 0.25 * 300 + 0.75 * 100 = 150.
            lineLeft = (positionOffset * nextLineLeft + (1f - positionOffset) * lineLeft);
            lineRight = (positionOffset * nextLineRight + (1f - positionOffset) * lineRight);
        }
        // The bottom is the title's bottom edge, and the top sits indicatorOffset above it; both
        // include the view's top and bottom padding.
        int lineTop = getPaddingTop() + currentTab.getTop() + getPaddingBottom() + currentTV.getTop() + currentTV.getHeight() - indicatorOffset;
        int lineBottom = currentTab.getTop() + getPaddingTop() + getPaddingBottom() + currentTV.getTop() + currentTV.getHeight();
        // The right edge is widened by the horizontal padding, but the left edge is not.
        indicatorRect.set((int) lineLeft, lineTop, (int) lineRight + getPaddingLeft() + getPaddingRight(), lineBottom);
    }

    private int getScrollRange() {
        // Farthest horizontal scroll, clamped at 0; e.g. content 800 wide in a 360-wide view with
        // no padding gives 440. With no child it is 0.
        return getChildCount() > 0 ? Math.max(0, getChildAt(0).getWidth() - getWidth() + getPaddingLeft() + getPaddingRight()) : 0;
    }

    /**
     * 直接绘制
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (tabContainer.getChildCount() == 0) {
            return;
        }
        // Refreshed every frame, so it follows positionOffset while a swipe is in progress.
        updateIndicatorRect(indicatorRect);
        final int height = getHeight();
        final int count = canvas.save();
        final int scrollX = getScrollX();
        final int width = getWidth();

        // Shifts the canvas by scrollX so that the fades land on the visible edges rather than at
        // the content start; restoreToCount undoes the shift.
        canvas.translate(scrollX, 0);

        if (leftFadeDrawable != null && scrollX > 0) {
            leftFadeDrawable.setBounds(0, 0, leftFadeDrawable.getIntrinsicWidth(), height);
            leftFadeDrawable.draw(canvas);
        }
        rightFadeDrawable.setBounds(width - rightFadeDrawable.getIntrinsicWidth(), 0, width, height);
        rightFadeDrawable.draw(canvas);
        canvas.restoreToCount(count);
    }

    // ViewPager切换到另一个tab时调用
    private void updateTabColors(int selectPosition) {
        // Walks only the tabs added so far, so during the posted build it reaches fewer than
        // tabCount tabs.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            // 设置标题颜色
            ViewGroup view = (ViewGroup) tabContainer.getChildAt(i);
            Resources resources = getResources();
            TextView textView = (TextView) view.findViewById(R.id.category_text);
            TimelineView timelineMarker = (TimelineView) view.findViewById(R.id.category_timeline);
            updateTimelineItem(selectPosition, i, timelineMarker);
            if (textView != null) {
                int color;
                // The selected title uses pay_free_color_pressed and all others use black_50.
                if (selectPosition == i) {
                    color = R.color.pay_free_color_pressed;
                } else {
                    color = R.color.black_50;
                }
                textView.setTextColor(resources.getColor(color));
            }
        }
    }

    /**
     * Refreshes every timeline for the given position like updateTabColors, but leaves the title
     * colours alone.
     */
    private void setItemStarLight(int position) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            ViewGroup view = (ViewGroup) tabContainer.getChildAt(i);
            TimelineView timelineMarker = (TimelineView) view.findViewById(R.id.category_timeline);
            updateTimelineItem(position, i, timelineMarker);
        }
    }

    private void updateTimelineItem(int position, int itemIndex, TimelineView timelineView) {
        Resources resources = getResources();
        Drawable markDrawable;
        // Tab 0 always shows the guide icon. Other tabs show the checked icon once position has
        // reached or passed them, with star 3 choosing the finished variant and 1 or 2 the
        // unfinished one.
        if (itemIndex == 0) {
            markDrawable = resources.getDrawable(R.drawable.icon_guide_);
        } else {
            switch (tabs.get(itemIndex).star) {
                case 1: {
                    if (position >= itemIndex) {
                        markDrawable = resources.getDrawable(R.drawable.icon_checked_unfinished);
                    } else {
                        markDrawable = resources.getDrawable(R.drawable.icon_unchecked_unfinished);
                    }
                    break;
                }
                case 2: {
                    if (position >= itemIndex) {
                        markDrawable = resources.getDrawable(R.drawable.icon_checked_unfinished);
                    } else {
                        markDrawable = resources.getDrawable(R.drawable.icon_unchecked_unfinished);
                    }
                    break;
                }
                case 3: {
                    if (position >= itemIndex) {
                        markDrawable = resources.getDrawable(R.drawable.icon_checked_finished);
                    } else {
                        markDrawable = resources.getDrawable(R.drawable.icon_unchecked_finished);
                    }
                    break;
                }
                default:
                    // An unknown star value clears the marker.
                    markDrawable = null;
            }
        }
        timelineView.setMarker(markDrawable);

        int colorLine;
        // Segments are coloured up to the selected tab: tab 0's end line is highlighted unless tab
        // 0 itself is selected.
        if (itemIndex == 0) {
            timelineView.setStartLine(null);
            if (position == itemIndex) {
                colorLine = R.color.border_normal;

            } else {
                colorLine = R.color.pay_free_color_pressed;
            }
            timelineView.setEndLine(getResources().getDrawable(colorLine));
        } else if (itemIndex == tabCount - 1) {
            if (position == itemIndex) {
                colorLine = R.color.pay_free_color_pressed;
            } else {
                colorLine = R.color.border_normal;
            }
            timelineView.setStartLine(getResources().getDrawable(colorLine));
            timelineView.setEndLine(null);
        } else {
            // Middle tabs: the selected one highlights only its start line, earlier tabs highlight
            // both lines, and later tabs keep both lines grey.
            if (position == itemIndex) {
                timelineView.setStartLine(getResources().getDrawable(R.color.pay_free_color_pressed));
                timelineView.setEndLine(getResources().getDrawable(R.color.border_normal));
            } else if (position > itemIndex) {
                timelineView.setStartLine(getResources().getDrawable(R.color.pay_free_color_pressed));
                timelineView.setEndLine(getResources().getDrawable(R.color.pay_free_color_pressed));
            } else {
                timelineView.setStartLine(resources.getDrawable(R.color.border_normal));
                timelineView.setEndLine(resources.getDrawable(R.color.border_normal));
            }
        }
        // Requests a redraw so the new marker and line drawables appear.
        timelineView.invalidate();
    }

    /**
     * Bridges ViewPager events back to the strip's state and views; it holds no state of its own.
     */
    private class PageListener implements ViewPager.OnPageChangeListener {

        PageListener() {
        }

        @Override
        public final void onPageScrolled(int arg0, float arg1, int arg2) {
            // arg0 is the left page of the pair being shown and arg1 is the offset toward the next
            // page, which updateIndicatorRect uses for interpolation.
            currentPosition = arg0;
            positionOffset = arg1;
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
            // Scrolls only once the pager is idle; the first and last pages pin the strip to its
            // ends, and the rest go through scrollToChild.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (viewPager.getCurrentItem() == 0) {
                    scrollTo(0, 0);
                } else if (viewPager.getCurrentItem() == tabCount - 1) {
                    scrollTo(getScrollRange(), 0);
                } else {
                    scrollToChild(viewPager.getCurrentItem());
                }
            }
        }

        @Override
        public final void onPageSelected(final int position) {

            // Recolours both titles and timelines for the newly selected page.
            updateTabColors(position);
        }
    }

    private void scrollToChild(int position) {
        if (tabCount == 0) {
            return;
        }
        // The rect follows currentPosition, which is set by onPageScrolled or setCurrentPosition.
        updateIndicatorRect(indicatorRect);
        int newScrollX = getScrollX();
        // If the tab is too close to either edge, this scrolls just enough to keep edgeMargin
        // clear; e.g. scrollX 0, width 360, margin 20 and rect right 400 give 400 - 360 + 20 = 60.
        if (indicatorRect.left < (getScrollX() + edgeMargin)) {
            newScrollX = indicatorRect.left - edgeMargin;
        } else if (indicatorRect.right > (getScrollX() + getWidth() - edgeMargin)) {
            newScrollX = indicatorRect.right - getWidth() + edgeMargin;
        }
        // The comparison uses the current scroll position, so scrolls made by other calls are
        // reflected in it.
        if (newScrollX != getScrollX()) {
            // Records the target before scrolling; nothing happens when the tab is already
            // comfortably in view.
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }
}
