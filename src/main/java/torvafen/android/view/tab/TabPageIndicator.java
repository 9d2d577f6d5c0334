/*
 * Shows one tab per page of a ViewPager in a horizontally scrolling strip, recolours the selected
 * tab, and draws a thin underline with a sliding indicator bar beneath it. setViewPager makes the
 * strip the pager's page-change listener and builds the tabs from its adapter. From then on, pager
 * callbacks drive scrolling, selection and redraws, and each is forwarded to the listener given to
 * setOnPageChangeListener. Tab clicks go the other way: they move the pager, which then reports
 * back through onPageSelected. currentPosition and positionOffset are shared between
 * onPageScrolled and onDraw, and pendingScroll carries a deferred centering scroll across attach
 * and detach.
 */
package torvafen.android.view.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import torvafen.android.libary.R;
import torvafen.android.view.badge.BadgeView;

public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
    private static final CharSequence emptyText = "";
    Runnable pendingScroll;
    private final LinearLayout tabContainer;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Only TabViews built in populateTabs get this listener, so the cast holds. When the page
     * actually changes, the pager's onPageSelected callback updates the tab highlight.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TabView tabView = (TabView) v;
            int oldSelected = viewPager.getCurrentItem();
            int newSelected = tabView.position;
            viewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected && reselectedListener != null) {
                // OnTabReselectedListener declares no callback
                OnTabReselectedListener listener = reselectedListener;
            }
        }
    };

    /**
     * Field initializers run after super() and before this body even though they are written below
     * it, so indicatorHeight and underlineThickness already hold their unscaled values when they
     * are multiplied by density.
     */
    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        setHorizontalScrollBarEnabled(false);

        tabContainer = new LinearLayout(getContext());
        // The container wraps its tabs' width and fills the strip's height; onMeasure may stretch
        // it to the viewport.
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        density = context.getResources().getDisplayMetrics().density;
        // The compound assignment truncates to int: at density 1.5, indicatorHeight 2 becomes 3
        // pixels and underlineThickness 1 stays 1.
        indicatorHeight *= density;
        underlineThickness *= density;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }


    private int selectedTextColor = 0xffff5829;
    private int underlineColor = 0x23000000;
    /**
     * currentPosition and positionOffset come from onPageScrolled and tell onDraw where the
     * indicator sits between two tabs.
     */
    private int currentPosition = 0;
    /**
     * selectedPosition is the last position passed to setCurrentItem. It is reused to recentre
     * after a resize and is clamped when tabs are rebuilt.
     */
    private int selectedPosition;
    private int tabCount;
    private float positionOffset = 0;
    private Paint paint;

    private int indicatorHeight = 2;
    private int underlineThickness = 1;

    /**
     * scrollOffset is subtracted in raw pixels, not scaled by density, so a scrolled-to tab stops
     * that many pixels from the left edge.
     */
    private int scrollOffset = 52;
    /**
     * lastScrollX is the last target handed to smoothScrollTo; scrollToTab skips a call with the
     * same target.
     */
    private int lastScrollX = 0;

    private float density;

    private OnTabReselectedListener reselectedListener;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    /**
     * On tab reselected listener.
     *
     * @param listener the listener
     */
    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        reselectedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips custom drawing in the layout editor preview.
        if (isInEditMode()) {
            return;
        }
        final int height = getHeight();

        paint.setColor(underlineColor);
        // The underline spans the whole tab container and ends half an indicator height above the
        // bottom, so the indicator bar drawn next covers part of it under the selected tab.
        canvas.drawRect(0, height - underlineThickness - indicatorHeight / 2, tabContainer.getWidth(), height - indicatorHeight / 2, paint);

        paint.setColor(selectedTextColor);
        View currentTab = tabContainer.getChildAt(currentPosition);
        // getChildAt returns null when there are no tabs or the position is out of range, and then
        // no indicator is drawn.
        if(currentTab != null) {
            float lineLeft = currentTab.getLeft();
            float lineRight = currentTab.getRight();

            // While the pager is between pages, both edges are interpolated toward the next tab.
            // For example, a current tab at 0..100, a next tab at 100..200 and an offset of 0.25
            // give 25..125. The tabCount check keeps the next-tab lookup in range.
            if (positionOffset > 0 && currentPosition < tabCount - 1) {
                View nextTab = tabContainer.getChildAt(currentPosition + 1);
                final float nextTabLeft = nextTab.getLeft();
                final float nextTabRight = nextTab.getRight();

                lineLeft = (positionOffset * nextTabLeft + (1.0f - positionOffset) * lineLeft);
                lineRight = (positionOffset * nextTabRight + (1.0f - positionOffset) * lineRight);
            }
            canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, paint);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An EXACTLY width means the strip has a fixed width; fillViewport then stretches the
        // container to it, and the weight-1 tabs share that width equally.
        boolean lockedExpanded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        // Comparing the measured width before and after super.onMeasure detects a resize.
        if (lockedExpanded && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrollable) size.
            setCurrentItem(selectedPosition);
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-posts a centering scroll queued by setCurrentItem so it still runs once the view is
        // attached. onDetachedFromWindow only removes it from the queue and leaves the field set
        // for the next attach.
        if (pendingScroll != null) post(pendingScroll);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pendingScroll != null) removeCallbacks(pendingScroll);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // When a swipe settles, the strip snaps to the current page's tab with no extra offset.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // These are stored for onDraw, and invalidate below triggers the redraw.
        currentPosition = position;
        this.positionOffset = positionOffset;

        View ct = tabContainer.getChildAt(position);
        // The scroll distance follows the swipe in proportion to the current tab's width: a width
        // of 120 at offset 0.5 gives 60.
        int distance = (int) (ct.getWidth() * positionOffset);
        scrollToTab(position, distance);
        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

    }

    /**
     * Scrolls so that tab tabIndex, shifted by positionOffset pixels, lands scrollOffset pixels
     * from the left edge.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        if(tabCount == 0) {
            return;
        }
        // For example, a tab left of 300 with offset 40 gives 340, then 288 after subtracting 52.
        // For the first tab with no offset the target stays at its left (0), so the strip rests at
        // its start.
        int correctPosition =  tabContainer.getChildAt(tabIndex).getLeft() + positionOffset;
        if (tabIndex > 0 || positionOffset > 0) {
            correctPosition -= scrollOffset;
        }
        // Skipping an unchanged target avoids restarting smoothScrollTo on every scroll callback.
        if (correctPosition != lastScrollX) {
            lastScrollX = correctPosition;
            smoothScrollTo(correctPosition, 0);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }

    }

    /**
     * Passing the pager that is already attached returns without rebuilding the tabs.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager == viewPager) {
            return;
        }
        if (this.viewPager != null) {
            // Clears the old pager's listener so that pager stops driving this strip.
            this.viewPager.setOnPageChangeListener(null);
        }
        PagerAdapter adapter = viewPager.getAdapter();
        // This throws before this.viewPager is replaced or any tabs are rebuilt.
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        this.viewPager = viewPager;
        // This replaces any page-change listener set on the pager directly. Other code should use
        // setOnPageChangeListener to receive the forwarded calls.
        viewPager.setOnPageChangeListener(this);
        populateTabs();
    }

    /**
     * Each tab is a RelativeLayout inflated from R.layout.tab_bar_item; position links it back to
     * its page index.
     */
    private class TabView extends RelativeLayout {
        int position;

        TextView textView;

        BadgeView badgeView;

        private TextView countTipView;

        public TabView(Context context) {
            super(context);
            View.inflate(context, R.layout.tab_bar_item, this);
            textView = (TextView) this.findViewById(R.id.tab_bar_text_field);
            countTipView = (TextView) this.findViewById(R.id.tab_bar_count_tip);
        }


        /**
         * Selected tabs use selectedTextColor, and all others a fixed color.
         */
        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            textView.setTextColor(selected ? selectedTextColor : 0xb2000000);
        }

    }

    /**
     * Populate tabs.
     */
    public final void populateTabs() {
        // Rebuilds from scratch, so calling this again after the adapter's count or titles change
        // replaces every tab.
        tabContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            // A null title is replaced with emptyText, so setText always receives a non-null
            // value.
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = emptyText;
            }
            TabView tabView = new TabView(getContext());
            tabView.position = i;
            tabView.setFocusable(true);
            tabView.setOnClickListener(tabClickListener);
            tabView.textView.setText(title);
            tabView.setPadding(25, 0, 25, 0);

            // Each tab gets a BadgeView built on its text view, kept in the tab's badgeView field
            // for later access.
            BadgeView badgeView = new BadgeView(getContext(), tabView.textView);
            badgeView.setText(emptyText);
            badgeView.setBadgePosition(6);
            tabView.badgeView = badgeView;

            // Width 0 with weight 1 gives every tab an equal share of the container's width.
            tabContainer.addView(tabView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // Keeps the earlier selection when it still exists and otherwise falls back to the last
        // tab: selectedPosition 5 with 3 tabs becomes 2. With no tabs it becomes -1.
        if(selectedPosition >= tabCount) {
            selectedPosition = tabCount - 1;
        }
        setCurrentItem(selectedPosition);
        requestLayout();
    }

    /**
     * Sets current item.
     *
     * @param position the position
     */
    public void setCurrentItem(final int position) {
        // Before setViewPager has been called, nothing changes, not even selectedPosition.
        if (viewPager != null) {
            this.selectedPosition = position;
            // Moving to a different page makes the pager call onPageSelected, which re-enters this
            // method with the same position.
            viewPager.setCurrentItem(position);
            final int tabCount = tabContainer.getChildCount();
            for (int i = 0; i < tabCount; i++) {
                View child = tabContainer.getChildAt(i);
                final boolean isSelected = (i == position);
                // Exactly one child is marked selected when position is in range, and none
                // otherwise.
                child.setSelected(isSelected);
                if (isSelected) {
                    final View childAt = tabContainer.getChildAt(position);
                    // Only the newest centering scroll is kept; an earlier one still queued is
                    // cancelled.
                    if (pendingScroll != null) {
                        removeCallbacks(pendingScroll);
                    }
                    pendingScroll = new Runnable() {
                        public void run() {
                            // Centres the tab: a left of 400 and width 100 in a 300-pixel strip
                            // gives 400 - 100 = 300. The values are read when the runnable runs,
                            // after layout has had a chance to place the tab.
                            final int scrollPos = childAt.getLeft() - (getWidth() - childAt.getWidth()) / 2;
                            smoothScrollTo(scrollPos, 0);
                            pendingScroll = null;
                        }
                    };
                    post(pendingScroll);
                }
            }
        }
    }

    /**
     * Sets on page change listener.
     *
     * @param obj the obj
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener obj) {
        this.pageChangeListener = obj;
    }


    /**
     * The interface On tab reselected listener.
     */
    public interface OnTabReselectedListener {
    }

}
