package torvafen.android.view.tab.trip;

import android.content.Context;
import android.util.AttributeSet;

import torvafen.android.view.tab.TabPageIndicator;

/**
 * Text tab strip of a ViewPager's page titles (the strip of TabPageIndicator).
 */
public class CategoryTabStrip extends TabPageIndicator {

	public CategoryTabStrip(Context context) {
		super(context);
	}

	public CategoryTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
