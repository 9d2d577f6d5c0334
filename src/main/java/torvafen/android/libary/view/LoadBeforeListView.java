/*
 * A ListView that shows a spinner row above its items and asks a listener for more data when
 * scrolling stops at the top. initView adds the spinner as an invisible, non-selectable header and
 * installs a scroll listener. onScroll records the first visible position only when the items
 * overflow the screen, and onScrollStateChanged, on reaching idle at position 0, turns the loading
 * status on and calls the listener. autoLoadMore starts false, so setAutoLoadMore(true) and a
 * listener are both needed, and the caller must call setLoadingStatus(false) when its load
 * finishes before another load can start.
 */
package torvafen.android.libary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

public class LoadBeforeListView extends ListView {

    private boolean autoLoadMore = false; // 是否自动load more
    private boolean loadingStatus = false; // 当前是否正在执行load
    private LoadMoreListener loadMoreListener; // load more监听器

    private StatusView statusView; // loading view

    /**
     * Header row holding a centered 35dp ProgressBar with 5dp padding; it measures itself once
     * when built, so width and height hold its natural size before any layout pass.
     */
    class StatusView extends LinearLayout {
        private ProgressBar progressBar = null;
        public int width;
        public int height;

        public StatusView(Context context) {
            super(context);
            // Sizes are scaled by the float density and only then cut to whole pixels.
            float density = getContext().getResources().getDisplayMetrics().density;
            int padding = (int) (5 * density);
            setPadding(padding, padding, padding, padding);
            setOrientation(HORIZONTAL);
            setGravity(android.view.Gravity.CENTER);
            progressBar = new ProgressBar(context);
            progressBar.setLayoutParams(new android.widget.LinearLayout.LayoutParams((int) (35 * density), (int) (35 * density)));
            addView(progressBar);
            // UNSPECIFIED specs let the row report its wrap-content size: at density 2 the bar is
            // 70px and the padding 10px per side, so width and height both come out as 90px.
            measure(android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED),
                    android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
            height = getMeasuredHeight();
            width = getMeasuredWidth();

        }
    }

    public LoadBeforeListView(Context context) {
        super(context);
        initView();
    }

    public LoadBeforeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadBeforeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        this.setScrollingCacheEnabled(false);
        statusView = new StatusView(getContext());
        // As the header, the spinner row is adapter position 0, so a first visible item of 0 means
        // it is on screen; isSelectable false keeps it from being clicked.
        addHeaderView(statusView, null, false);
        // INVISIBLE rather than GONE keeps the row's space, so showing the spinner does not shift
        // the items.
        statusView.setVisibility(View.INVISIBLE);

        setOnScrollListener(new OnScrollListener() {

            private int firstVisibleItem; // 第一个可见项

            @Override
            public void onScrollStateChanged(AbsListView arg0, int scrollState) {
                /**
                 * 滑动状态为停止并且为自动load more，并且第一项可见时load
                 */
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    // Because setLoadingStatus(true) runs before the callback, later idle events
                    // at the top skip this branch until the caller resets the status.
                    if (firstVisibleItem == 0 && autoLoadMore && !loadingStatus && loadMoreListener != null) {
                        setLoadingStatus(true);
                        LoadMoreListener listener = loadMoreListener;
                        arg0.getChildAt(firstVisibleItem);
                        listener.onLoadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > visibleItemCount) {
                    this.firstVisibleItem = firstVisibleItem;
                } else {
                    // When every item fits on screen there is nothing to scroll, and -1 keeps the
                    // idle check from firing.
                    this.firstVisibleItem = -1;
                }
            }
        });
    }

    public void setLoadingStatus(boolean status) {
        if (loadingStatus != status) {
            loadingStatus = status;
            if (loadingStatus == true) {
                statusView.setVisibility(View.VISIBLE);
            } else {
                statusView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 设置load more监听器
     *
     * @param listener load more监听器
     */
    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * 设置自动load more
     *
     * @param auto 是否自动load more
     */
    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
    }

    /**
     * 获取加载时显示的view的高度
     *
     * @return 高度
     */
    public int getLoadingViewHeight() {
        // Unlike the width and height fields measured in StatusView's constructor, getHeight is 0
        // until the header has been laid out.
        return statusView.getHeight();
    }

    /**
     * load more监听器
     */
    public interface LoadMoreListener {

        public void onLoadMore();
    }
}
