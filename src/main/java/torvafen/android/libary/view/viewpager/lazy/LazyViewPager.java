/*
 * A ViewPager that, during a swipe, calls startUpdate and finishUpdate on a LazyPagerAdapter once
 * enough of the incoming page shows and that page is marked loaded. The threshold is
 * initLazyItemOffset, which defaults to 0, so until it is set any offset passes.
 */
package torvafen.android.libary.view.viewpager.lazy;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

public class LazyViewPager extends ViewPager {
    private LazyPagerAdapter lazyAdapter;
    private float initLazyItemOffset;

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置出始加载新界面的偏移宽度比例
     *
     * @param offet 范围为>0, <=1.0f
     */
    public void setInitLazyItemOffset(float offet) {
        // Values outside (0, 1] are ignored, and the previous threshold stays.
        if (offet > 0 && offet <= 1.0f) {
            this.initLazyItemOffset = offet;
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter clears the reference, which turns the lazy checks off.
        lazyAdapter = adapter != null && adapter instanceof LazyPagerAdapter ? (LazyPagerAdapter) adapter : null;

    }

    @Override
    protected final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (lazyAdapter != null) {
            int currentItem = getCurrentItem();
            // Moving forward, the incoming page is position + 1 and positionOffset is the fraction
            // of it shown. With threshold 0.5, going from page 2 to 3 at offset 0.6 checks page 3.
            if (currentItem == position) {
                if (positionOffset >= initLazyItemOffset && lazyAdapter.isLoaded(position + 1)) {
                    lazyAdapter.startUpdate(this);
                    lazyAdapter.finishUpdate(LazyViewPager.this);
                }

            } else if (currentItem > position) {
                // Moving back, the incoming page is position itself and it shows 1 -
                // positionOffset; going from page 3 to 2 at offset 0.3, page 2 shows 0.7.
                if (1 - positionOffset >= initLazyItemOffset && lazyAdapter.isLoaded(position)) {
                    lazyAdapter.startUpdate(this);
                    lazyAdapter.finishUpdate(LazyViewPager.this);
                }
            }

        }

        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
}
