package torvafen.android.activity.childteacher.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 分类页ViewPager的适配器基类：创建过的页面Fragment由FragmentManager保留，切回时直接复用。
 */
public abstract class CachedFragmentPagerAdapter extends FragmentPagerAdapter {

    public CachedFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
