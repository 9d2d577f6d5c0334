/*
 * Shows one tab per page of a ViewPager in a horizontally scrolling strip, with a divider drawable
 * between tabs and the selected tab's text recoloured. Unlike TabPageIndicator it draws no
 * indicator line, so onPageScrolled only scrolls the strip. setViewPager makes the strip the
 * pager's page-change listener and builds the tabs. Pager callbacks then scroll and reselect tabs
 * and are forwarded to the listener from setOnPageChangeListener, while tab clicks move the pager.
 * pendingScroll holds a deferred centering scroll that is re-posted when the view is attached.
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
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.view.badge.BadgeView;

public class TabPager extends HorizontalScrollView implements PageIndicator {
	private static final CharSequence emptyText = "";
	Runnable pendingScroll;
	private final LinearLayout tabContainer;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	/**
	 * The cast holds because only tabs built by populateTabs get this listener. When the page
	 * changes, onPageSelected brings the tab highlight along.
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

	public TabPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		setHorizontalScrollBarEnabled(false);

		tabContainer = new LinearLayout(getContext());
		// Dividers are drawn only between tabs, not before the first or after the last, and each
		// is inset at its ends by the DeviceUtil.dpToPx value.
		tabContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		tabContainer.setDividerPadding(DeviceUtil.dpToPx(context, 10.0f));
		tabContainer.setDividerDrawable(context.getResources().getDrawable(R.drawable.ic_img_line_v));
		addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		density = context.getResources().getDisplayMetrics().density;
		// This runs after the field initializer has set 2 and truncates to int: density 3 gives 6
		// pixels.
		indicatorHeight *= density;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
	}

	private int selectedTextColor = 0xffff5829;
	private int selectedPosition;
	private int tabCount;
	private Paint paint;

	private int indicatorHeight = 2;

	private int scrollOffset = 52;
	private int lastScrollX = 0;

	private float density;

	private OnTabReselectedListener reselectedListener;

	public TabPager(Context context) {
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
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean lockedExpanded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
		// With an EXACTLY width the container is stretched to the strip's width, so the weight-1
		// tabs split it equally.
		setFillViewport(lockedExpanded);

		final int oldWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int newWidth = getMeasuredWidth();

		// Recentres the selected tab when a fixed width changes between measures.
		if (lockedExpanded && oldWidth != newWidth) {
			// Recenter the tab display if we're at a new (scrollable) size.
			setCurrentItem(selectedPosition);
		}

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Re-posts a pending centering scroll after attach; detaching only removes it from the
		// queue.
		if (pendingScroll != null) post(pendingScroll);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (pendingScroll != null) removeCallbacks(pendingScroll);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		// When scrolling settles, the strip snaps to the current page's tab.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			scrollToTab(viewPager.getCurrentItem(), 0);
		}
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		View ct = tabContainer.getChildAt(position);
		// The distance grows with the swipe: a tab width of 200 at offset 0.3 gives 60.
		int distance = (int) (ct.getWidth() * positionOffset);
		scrollToTab(position, distance);
		invalidate();
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

	}

	/**
	 * The target is the tab's left plus the offset, minus scrollOffset pixels unless it is the
	 * first tab at zero offset, in which case the strip rests at 0. For example, a left of 250 at
	 * offset 0 gives 198. lastScrollX suppresses repeat calls with the same target.
	 */
	private void scrollToTab(int tabIndex, int positionOffset) {
		if (tabCount == 0) {
			return;
		}
		int correctPosition = tabContainer.getChildAt(tabIndex).getLeft() + positionOffset;
		if (tabIndex > 0 || positionOffset > 0) {
			correctPosition -= scrollOffset;
		}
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

	public void setViewPager(ViewPager viewPager) {
		// Re-attaching the same pager is a no-op and keeps the existing tabs.
		if (this.viewPager == viewPager) {
			return;
		}
		if (this.viewPager != null) {
			this.viewPager.setOnPageChangeListener(null);
		}
		PagerAdapter adapter = viewPager.getAdapter();
		// This throws before the new pager is stored or any tabs are built.
		if (adapter == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}

		this.viewPager = viewPager;
		// The pager holds a single listener here, so this strip replaces whatever was set on it
		// directly.
		viewPager.setOnPageChangeListener(this);
		populateTabs();
	}

	/**
	 * Inflated from R.layout.tab_pager_item, which must contain the tab_bar_text_field and
	 * tab_bar_count_tip ids.
	 */
	private class TabView extends RelativeLayout {
		int position;

		TextView textView;

		BadgeView badgeView;

		private TextView countTipView;

		public TabView(Context context) {
			super(context);
			View.inflate(context, R.layout.tab_pager_item, this);
			textView = (TextView) this.findViewById(R.id.tab_bar_text_field);
			countTipView = (TextView) this.findViewById(R.id.tab_bar_count_tip);
		}


		@Override
		public void setSelected(boolean selected) {
			super.setSelected(selected);
			// Selected tabs take selectedTextColor; the rest take a fixed color.
			textView.setTextColor(selected ? selectedTextColor : 0xb2000000);
		}

	}

	/**
	 * Populate tabs.
	 */
	private void populateTabs() {
		// Rebuilds every tab from the adapter on each call; these tabs get no extra padding.
		tabContainer.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			if (title == null) {
				title = emptyText;
			}
			TabView tabView = new TabView(getContext());
			tabView.position = i;
			tabView.setFocusable(true);
			tabView.setOnClickListener(tabClickListener);
			tabView.textView.setText(title);
			BadgeView badgeView = new BadgeView(getContext(), tabView.textView);
			badgeView.setText(emptyText);
			badgeView.setBadgePosition(6);
			tabView.badgeView = badgeView;

			tabContainer.addView(tabView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		// Clamps a stale selection to the last tab: 4 with 2 tabs becomes 1, and no tabs gives -1.
		if (selectedPosition >= tabCount) {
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
		// Does nothing until a pager is attached.
		if (viewPager != null) {
			this.selectedPosition = position;
			// A real page change calls back into onPageSelected, which re-enters here with the
			// same position.
			viewPager.setCurrentItem(position);
			final int tabCount = tabContainer.getChildCount();
			for (int i = 0; i < tabCount; i++) {
				View child = tabContainer.getChildAt(i);
				final boolean isSelected = (i == position);
				child.setSelected(isSelected);
				if (isSelected) {
					final View childAt = tabContainer.getChildAt(position);
					if (pendingScroll != null) {
						removeCallbacks(pendingScroll);
					}
					// Centering example: a left of 0 and width 150 in a 360-pixel strip gives
					// -105, which smoothScrollTo clamps to 0.
					pendingScroll = new Runnable() {
						public void run() {
							final int scrollPos = childAt.getLeft() - (getWidth() - childAt.getWidth()) / 2;
							smoothScrollTo(scrollPos, 0);
							// Clearing the field once the scroll has run stops onAttachedToWindow
							// from posting it again.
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
