package torvafen.android.libary.view.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.model.UnitItem;

import java.util.List;

/**
 * Row of dots, one for each page of a ViewPager; the dot of the current page is opaque. With
 * unitItems and textView set, textView shows the description of the current page's unit.
 */
public class CircleIndicator extends LinearLayout {

	public List<UnitItem> unitItems;
	public TextView textView;

	private ViewPager viewPager;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			createDots();
		}
	};
	private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			selectDot(position);
		}
	};

	public CircleIndicator(Context context) {
		this(context, null);
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setViewPager(ViewPager pager) {
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(pageListener);
		}
		viewPager = pager;
		PagerAdapter adapter = pager.getAdapter();
		if (adapter != null) {
			try {
				adapter.registerDataSetObserver(observer);
			} catch (IllegalStateException e) {
				// already registered
			}
		}
		pager.addOnPageChangeListener(pageListener);
		createDots();
	}

	private void createDots() {
		removeAllViews();
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		int size = (int) (6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			GradientDrawable drawable = new GradientDrawable();
			drawable.setShape(GradientDrawable.OVAL);
			drawable.setColor(0xFFFFFFFF);
			dot.setBackgroundDrawable(drawable);
			LayoutParams params = new LayoutParams(size, size);
			params.leftMargin = params.rightMargin = size / 2;
			addView(dot, params);
		}
		selectDot(viewPager == null ? 0 : viewPager.getCurrentItem());
	}

	private void selectDot(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
		}
		if (textView != null && unitItems != null && position >= 0 && position < unitItems.size()) {
			textView.setText(unitItems.get(position).desp);
		}
	}
}
