/*
 * A GridView that can show full-width header and footer rows above and below an adapter's items,
 * with load-more and scroll callbacks. Headers and footers are collected as FixedViewInfo entries.
 * Whenever any exist, setAdapter wraps the caller's adapter in HeaderViewGridAdapter, which turns
 * each header or footer into one full row of positions. onMeasure pushes the grid's current column
 * count into the wrapper so its position arithmetic matches the laid-out columns. Headers and
 * footers must be added before setAdapter, or while the adapter is already a wrapper.
 */
package torvafen.android.libary.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

import torvafen.android.libary.utils.AndroidUtil;

public class HeaderFooterGridView extends GridView {
    private boolean enableBottomLoadMore;
    /**
     * This list and headerViews are passed by reference to HeaderViewGridAdapter. Later adds and
     * removes therefore change what the adapter reports once it is notified.
     */
    private ArrayList<FixedViewInfo> footerViews;
    public ArrayList<FixedViewInfo> headerViews;
    private BottomLoadMoreListener loadMoreListener;
    private OnScrollViewListener scrollListener;

    public interface BottomLoadMoreListener {
        void onLoadMore();
    }

    public interface OnScrollViewListener {
        /**
         * Receives the first visible position on every scroll callback.
         */
        void onScrolled(AbsListView absListView, int i);
    }

    /**
     * One fixed header or footer: the caller's view, the full-width frame that wraps it, the item
     * getItem returns for its row, and whether its row is enabled.
     */
    public static class FixedViewInfo {
        public Object data;
        public ViewGroup layout;
        public boolean selectable;
        public View view;

        private FixedViewInfo() {
        }

        /**
         * Used by addHeaderView and addFooterView. The byte argument is ignored.
         */
        FixedViewInfo(byte b) {
            this();
        }
    }

    /**
     * Maps grid positions to headers, wrapped items, padding and footers. Positions run in this
     * order: header rows × columns, the wrapped items, padding cells that complete the last item
     * row (only when footers exist), then footer rows × columns. In each header or footer row,
     * only the first column returns the full-width layout; the rest are invisible placeholders.
     */
    public static class HeaderViewGridAdapter implements Filterable, WrapperListAdapter {
        public boolean allItemsEnabled;
        /**
         * The last view returned by getView. Placeholders copy its height, so they depend on
         * getView being called in order along a row.
         */
        private View currentView;
        public ArrayList<FixedViewInfo> footerViewInfos;
        public ArrayList<FixedViewInfo> headerViewInfos;
        private final ListAdapter wrappedAdapter;
        private final boolean wrappedFilterable;
        public final DataSetObservable dataSetObservable = new DataSetObservable();
        /**
         * Stays 1 until the grid's onMeasure or setAdapter sets the real column count. All the
         * position arithmetic depends on it.
         */
        private int numColumns = 1;

        public HeaderViewGridAdapter(ArrayList<FixedViewInfo> headerViewInfos, ArrayList<FixedViewInfo> footerViewInfos, ListAdapter listAdapter) {
            this.wrappedAdapter = listAdapter;
            this.wrappedFilterable = listAdapter instanceof Filterable;
            if (headerViewInfos == null) {
                throw new IllegalArgumentException("headerViewInfos cannot be null");
            }
            if (footerViewInfos == null) {
                throw new IllegalArgumentException("footerViewInfos cannot be null");
            }
            this.headerViewInfos = headerViewInfos;
            this.footerViewInfos = footerViewInfos;
            this.allItemsEnabled = areAllFixedViewsSelectable(this.headerViewInfos, this.footerViewInfos);
        }

        private int getHeaderItemCount() {
            return this.headerViewInfos.size() * this.numColumns;
        }

        private int getFooterItemCount() {
            return (this.footerViewInfos.size() * this.numColumns) + getPaddingCount();
        }

        /**
         * The number of cells needed to finish the last row of wrapped items before the footers
         * start. For example, 7 items in 3 columns need 3 - 7 % 3 = 2. It is zero when there are
         * no footers, no adapter, or the items fill their rows exactly.
         */
        private int getPaddingCount() {
            int i = 0;
            if (this.footerViewInfos.size() > 0 && this.wrappedAdapter != null) {
                int count = this.wrappedAdapter.getCount() % this.numColumns;
                if (count != 0) {
                    i = this.numColumns - count;
                }
            }
            return i;
        }

        public boolean isEmpty() {
            // Empty only if the wrapped adapter, the header cells and the footer cells are all
            // empty.
            return (this.wrappedAdapter == null || this.wrappedAdapter.isEmpty()) && getHeaderItemCount() == 0 && getFooterItemCount() == 0;
        }

        public final void setNumColumns(int i) {
            if (i <= 0) {
                throw new IllegalArgumentException("Number of columns must be 1 or more");
            }
            // Notifies only on a real change, so the call made on every onMeasure does not fire a
            // data-set change on each layout pass.
            if (this.numColumns != i) {
                this.numColumns = i;
                this.dataSetObservable.notifyChanged();
            }
        }

        /**
         * Null or empty lists count as all selectable. One non-selectable entry in either list
         * gives false.
         */
        public static boolean areAllFixedViewsSelectable(ArrayList<FixedViewInfo> headerViewInfos, ArrayList<FixedViewInfo> footerViewInfos) {
            if (headerViewInfos != null) {
                Iterator<FixedViewInfo> it = headerViewInfos.iterator();
                while (it.hasNext()) {
                    if (!it.next().selectable) {
                        return false;
                    }
                }
            }
            if (footerViewInfos != null) {
                Iterator<FixedViewInfo> it = footerViewInfos.iterator();
                while (it.hasNext()) {
                    if (!it.next().selectable) {
                        return false;
                    }
                }
                return true;
            }
            return true;
        }

        @Override
        public int getCount() {
            // Example: 3 columns, 2 headers, 7 items and 1 footer give 6 + (3 + 2) + 7 = 18
            // positions.
            int headerItemCount = getHeaderItemCount() + getFooterItemCount();
            return this.wrappedAdapter != null ? headerItemCount + this.wrappedAdapter.getCount() : headerItemCount;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // With no wrapped adapter this returns true, whatever the fixed views say.
            return this.wrappedAdapter == null || (this.allItemsEnabled && this.wrappedAdapter.areAllItemsEnabled());
        }

        @Override
        public boolean isEnabled(int i) {
            boolean isEnabled;
            int headerItemCount = getHeaderItemCount();
            int wrappedEnd = this.wrappedAdapter != null ? headerItemCount + this.wrappedAdapter.getCount() : headerItemCount;
            if (i < headerItemCount) {
                // Only the first cell of a header row can be enabled. Its placeholders never are.
                return i % this.numColumns == 0 && this.headerViewInfos.get(i / this.numColumns).selectable;
            } else if (i < wrappedEnd) {
                return this.wrappedAdapter.isEnabled(i - headerItemCount);
            } else {
                int paddingCount = getPaddingCount();
                // The footer index is relative to the first footer cell, so padding cells come out
                // negative. In the 18-position example, position 13 gives 13 - 13 - 2 = -2
                // (padding) and position 15 gives 0 (the footer).
                int footerItemCount = i - wrappedEnd - paddingCount;
                if (footerItemCount < getFooterItemCount() - paddingCount) {
                    if (footerItemCount < 0 || footerItemCount % this.numColumns != 0) {
                        isEnabled = false;
                    } else {
                        isEnabled = this.footerViewInfos.get(footerItemCount / this.numColumns).selectable;
                    }
                    return isEnabled;
                }
                // Positions past the last footer cell throw instead of returning a value.
                throw new ArrayIndexOutOfBoundsException(i);
            }
        }

        @Override
        public Object getItem(int i) {
            Object obj;
            int headerItemCount = getHeaderItemCount();
            int wrappedEnd = this.wrappedAdapter != null ? headerItemCount + this.wrappedAdapter.getCount() : headerItemCount;
            if (i < headerItemCount) {
                // A header row returns its FixedViewInfo data in the first column and null in the
                // placeholders. Footer rows below do the same.
                if (i % this.numColumns == 0) {
                    obj = this.headerViewInfos.get(i / this.numColumns).data;
                } else {
                    obj = null;
                }
                return obj;
            } else if (i < wrappedEnd) {
                return this.wrappedAdapter.getItem(i - headerItemCount);
            } else {
                int paddingCount = getPaddingCount();
                int footerItemCount = i - wrappedEnd - paddingCount;
                if (footerItemCount < getFooterItemCount() - paddingCount) {
                    return (footerItemCount < 0 || footerItemCount % this.numColumns != 0) ? null : this.footerViewInfos.get(footerItemCount / this.numColumns).data;
                }
                throw new ArrayIndexOutOfBoundsException(i);
            }
        }

        @Override
        public long getItemId(int i) {
            int headerItemCount = getHeaderItemCount();
            // Headers, padding and footers all report id -1. Only wrapped items forward their own
            // ids, shifted by the number of header cells.
            if (this.wrappedAdapter == null || i < headerItemCount || (i - headerItemCount) - 0 >= this.wrappedAdapter.getCount()) {
                return -1L;
            }
            return this.wrappedAdapter.getItemId(i - headerItemCount);
        }

        @Override
        public boolean hasStableIds() {
            if (this.wrappedAdapter != null) {
                return this.wrappedAdapter.hasStableIds();
            }
            return false;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            int headerItemCount = getHeaderItemCount();
            int wrappedEnd = this.wrappedAdapter != null ? headerItemCount + this.wrappedAdapter.getCount() : headerItemCount;
            if (i < headerItemCount) {
                if (i % this.numColumns == 0) {
                    // Stored as currentView so the placeholders that follow in the row can match
                    // its height.
                    this.currentView = this.headerViewInfos.get(i / this.numColumns).layout;
                } else {
                    if (view == null) {
                        view = new View(viewGroup.getContext());
                    }
                    // 4 is INVISIBLE: the placeholder keeps its space in the row without drawing
                    // anything.
                    view.setVisibility(4);
                    view.setMinimumHeight(this.currentView.getHeight());
                    this.currentView = view;
                }
                return this.currentView;
            } else if (i < wrappedEnd) {
                // Recorded so that padding cells after the last item take that row's height.
                this.currentView = this.wrappedAdapter.getView(i - headerItemCount, view, viewGroup);
                return this.currentView;
            } else {
                int paddingCount = getPaddingCount();
                int footerItemCount = i - wrappedEnd - paddingCount;
                if (footerItemCount < getFooterItemCount() - paddingCount) {
                    if (footerItemCount < 0 || footerItemCount % this.numColumns != 0) {
                        if (view == null) {
                            view = new View(viewGroup.getContext());
                        }
                        view.setVisibility(4);
                        view.setMinimumHeight(this.currentView.getHeight());
                        this.currentView = view;
                    } else {
                        this.currentView = this.footerViewInfos.get(footerItemCount / this.numColumns).layout;
                    }
                    return this.currentView;
                }
                throw new ArrayIndexOutOfBoundsException(i);
            }
        }

        @Override
        public int getItemViewType(int i) {
            int headerItemCount = getHeaderItemCount();
            int wrappedEnd = this.wrappedAdapter != null ? headerItemCount + this.wrappedAdapter.getCount() : headerItemCount;
            if (i < headerItemCount) {
                if (i % this.numColumns == 0) {
                    // -2 is AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER, which keeps the
                    // full-width layouts out of view recycling.
                    return -2;
                }
                if (this.wrappedAdapter != null) {
                    // Placeholders use the type one past the wrapped adapter's own types.
                    // getViewTypeCount covers that slot with its + 2.
                    return this.wrappedAdapter.getViewTypeCount();
                }
                return 1;
            } else if (i < wrappedEnd) {
                return this.wrappedAdapter.getItemViewType(i - headerItemCount);
            } else {
                int paddingCount = getPaddingCount();
                int footerItemCount = i - wrappedEnd - paddingCount;
                if (footerItemCount < getFooterItemCount() - paddingCount) {
                    if (footerItemCount < 0 || footerItemCount % this.numColumns != 0) {
                        if (this.wrappedAdapter != null) {
                            return this.wrappedAdapter.getViewTypeCount();
                        }
                        return 1;
                    }
                    return -2;
                }
                // Unlike the other lookups, positions past the end return -2 instead of throwing.
                return -2;
            }
        }

        @Override
        public int getViewTypeCount() {
            if (this.wrappedAdapter != null) {
                return this.wrappedAdapter.getViewTypeCount() + 2;
            }
            return 2;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver dataSetObserver) {
            // The observer is registered with both sources. It hears header, footer or column
            // changes through dataSetObservable and item changes through the wrapped adapter.
            this.dataSetObservable.registerObserver(dataSetObserver);
            if (this.wrappedAdapter != null) {
                this.wrappedAdapter.registerDataSetObserver(dataSetObserver);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
            this.dataSetObservable.unregisterObserver(dataSetObserver);
            if (this.wrappedAdapter != null) {
                this.wrappedAdapter.unregisterDataSetObserver(dataSetObserver);
            }
        }

        @Override
        public Filter getFilter() {
            if (this.wrappedFilterable) {
                // Filtering is delegated only when the wrapped adapter implements Filterable;
                // otherwise this returns null.
                return ((Filterable) this.wrappedAdapter).getFilter();
            }
            return null;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return this.wrappedAdapter;
        }
    }

    public HeaderFooterGridView(Context context) {
        super(context);
        this.headerViews = new ArrayList<>();
        this.footerViews = new ArrayList<>();
        this.enableBottomLoadMore = false;
        init();
    }

    public HeaderFooterGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.headerViews = new ArrayList<>();
        this.footerViews = new ArrayList<>();
        this.enableBottomLoadMore = false;
        init();
    }

    public HeaderFooterGridView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.headerViews = new ArrayList<>();
        this.footerViews = new ArrayList<>();
        this.enableBottomLoadMore = false;
        init();
    }

    private void init() {
        setScrollingCacheEnabled(false);
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (HeaderFooterGridView.this.scrollListener != null) {
                    HeaderFooterGridView.this.scrollListener.onScrolled(absListView, firstVisibleItem);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (HeaderFooterGridView.this.scrollListener != null) {
                    OnScrollViewListener onScrollViewListener = HeaderFooterGridView.this.scrollListener;
                }
                // State 0 is SCROLL_STATE_IDLE. Load-more fires when scrolling stops with the last
                // adapter position (footers included) visible, but only when it is enabled, a
                // listener is set and the grid has items.
                if (i == 0 && HeaderFooterGridView.this.loadMoreListener != null && HeaderFooterGridView.this.enableBottomLoadMore && absListView.getCount() > 0 && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                    HeaderFooterGridView.this.loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setLoadMoreListener(BottomLoadMoreListener bottomLoadMoreListener) {
        this.loadMoreListener = bottomLoadMoreListener;
    }

    public void setEnableBottomLoadMore(boolean z) {
        this.enableBottomLoadMore = z;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs after super.onMeasure, so the column count from this measure pass is the one handed
        // to the wrapper.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ListAdapter adapter = getAdapter();
        if (adapter != null && (adapter instanceof HeaderViewGridAdapter)) {
            ((HeaderViewGridAdapter) adapter).setNumColumns(getNumColumnsImpl());
        }
    }

    // getNumColumns() is only available from API 11; older versions read the field reflectively.
    @TargetApi(11)
    private int getNumColumnsImpl() {
        if (AndroidUtil.hasHoneycomb()) {
            return getNumColumns();
        }
        try {
            Field declaredField = GridView.class.getDeclaredField("mNumColumns");
            declaredField.setAccessible(true);
            return declaredField.getInt(this);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public final void addHeaderView(View view) {
        ListAdapter adapter = getAdapter();
        // A plain adapter set while no headers or footers existed cannot be wrapped later, so
        // adding one then throws.
        if (adapter != null && !(adapter instanceof HeaderViewGridAdapter)) {
            throw new IllegalStateException("Cannot add header view to grid -- setAdapter has already been called.");
        }
        FixedViewInfo fixedViewInfo = new FixedViewInfo((byte) 0);
        // The frame measures to the grid's inner width, so the header spans the whole row instead
        // of one cell.
        FrameLayout fullWidthFixedViewLayout = new FullWidthFixedViewLayout(getContext());
        fullWidthFixedViewLayout.addView(view);
        fixedViewInfo.view = view;
        fixedViewInfo.layout = fullWidthFixedViewLayout;
        fixedViewInfo.data = null;
        // New headers are not selectable and carry no data. Nothing in this method changes that.
        fixedViewInfo.selectable = false;
        this.headerViews.add(fixedViewInfo);
        // An existing wrapper already shares headerViews, so a notify is enough to show the new
        // header.
        if (adapter != null) {
            ((HeaderViewGridAdapter) adapter).dataSetObservable.notifyChanged();
        }
    }

    public final void addFooterView(View view) {
        ListAdapter adapter = getAdapter();
        if (adapter != null && !(adapter instanceof HeaderViewGridAdapter)) {
            throw new IllegalStateException("Cannot add footer view to grid -- setAdapter has already been called.");
        }
        FixedViewInfo fixedViewInfo = new FixedViewInfo((byte) 0);
        FrameLayout fullWidthFixedViewLayout = new FullWidthFixedViewLayout(getContext());
        fullWidthFixedViewLayout.addView(view);
        fixedViewInfo.view = view;
        fixedViewInfo.layout = fullWidthFixedViewLayout;
        fixedViewInfo.data = null;
        fixedViewInfo.selectable = false;
        this.footerViews.add(fixedViewInfo);
        if (adapter != null) {
            ((HeaderViewGridAdapter) adapter).dataSetObservable.notifyChanged();
        }
    }

    public int getHeaderViewCount() {
        int numColumnsImpl = getNumColumnsImpl();
        // Counts header cells the same way the adapter does: 2 headers in 3 columns report 6. A
        // column count of 1 or less reports the plain header count.
        return numColumnsImpl > 1 ? numColumnsImpl * this.headerViews.size() : this.headerViews.size();
    }

    public int getFooterViewCount() {
        int numColumnsImpl = getNumColumnsImpl();
        // Includes the adapter's padding cells before the footers. With 3 columns, 1 footer and
        // padding 2, this gives 5.
        return numColumnsImpl > 1 ? (this.footerViews.size() * numColumnsImpl) + getFooterViewExtraCount() : this.footerViews.size() + getFooterViewExtraCount();
    }

    private int getFooterViewExtraCount() {
        ListAdapter adapter = getAdapter();
        // Zero when the grid holds a plain adapter or none at all.
        return adapter instanceof HeaderViewGridAdapter ? ((HeaderViewGridAdapter) adapter).getPaddingCount() : 0;
    }

    /**
     * Finds the entry by view identity, detaches the view from its frame, and removes only the
     * first match. It does not send a data-set change itself.
     */
    public static void removeFixedView(View view, ArrayList<FixedViewInfo> arrayList) {
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            FixedViewInfo fixedViewInfo = arrayList.get(i);
            if (fixedViewInfo.view == view) {
                fixedViewInfo.layout.removeView(view);
                arrayList.remove(i);
                return;
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter listAdapter) {
        // Wraps only if a header or footer exists at this point. Otherwise the plain adapter is
        // set, and later addHeaderView or addFooterView calls throw.
        if (this.headerViews.size() > 0 || this.footerViews.size() > 0) {
            HeaderViewGridAdapter headerViewGridAdapter = new HeaderViewGridAdapter(this.headerViews, this.footerViews, listAdapter);
            int numColumnsImpl = getNumColumnsImpl();
            // A count of 1 or less keeps the wrapper's default of 1, since setNumColumns rejects
            // anything below 1.
            if (numColumnsImpl > 1) {
                headerViewGridAdapter.setNumColumns(numColumnsImpl);
            }
            super.setAdapter(headerViewGridAdapter);
            return;
        }
        super.setAdapter(listAdapter);
    }

    public void setOnScrollViewListener(OnScrollViewListener onScrollViewListener) {
        this.scrollListener = onScrollViewListener;
    }

    private class FullWidthFixedViewLayout extends FrameLayout {
        public FullWidthFixedViewLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Replaces the width with the grid's measured width minus its left and right padding,
            // keeping the incoming mode, so the frame is as wide as the grid's content area.
            super.onMeasure(View.MeasureSpec.makeMeasureSpec((HeaderFooterGridView.this.getMeasuredWidth() - HeaderFooterGridView.this.getPaddingLeft()) - HeaderFooterGridView.this.getPaddingRight(), View.MeasureSpec.getMode(widthMeasureSpec)), heightMeasureSpec);
        }
    }
}
