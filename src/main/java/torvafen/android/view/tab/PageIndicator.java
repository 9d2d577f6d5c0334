package torvafen.android.view.tab;

import android.support.v4.view.ViewPager;

/**
 * A strip that follows a ViewPager's pages.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	void setViewPager(ViewPager viewPager);

	void setCurrentItem(int position);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
