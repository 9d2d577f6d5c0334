/*
 * Base adapter whose items map page positions to pages; isLoaded is true only when a non-null
 * entry exists at that position.
 */
package torvafen.android.libary.view.viewpager.lazy;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;

/**
 * 数据懒加载的Adapter基类
 */
public abstract class LazyPagerAdapter<T> extends PagerAdapter {

    protected SparseArray<T> items = new SparseArray<>();

    public final boolean isLoaded(int position) {
        return items.get(position) != null;
    }
}
