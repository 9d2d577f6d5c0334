/*
 * Fixes the lazy adapter's page type to Fragment and declares an empty LazyPage marker interface.
 */
package torvafen.android.libary.view.viewpager.lazy;

import android.support.v4.app.Fragment;

/**
 * 数据懒加载ViewPager的Adapter
 */
public abstract class LazyFragmentPagerAdapter extends LazyPagerAdapter<Fragment> {

    public interface LazyPage {

    }
}
