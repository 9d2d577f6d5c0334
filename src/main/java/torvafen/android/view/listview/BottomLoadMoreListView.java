/*
 * List view that shows a spinner footer and marks itself as loading when the user stops scrolling
 * at the last row. The scroll listener calls setLoadingStatus(true); callers end loading with
 * setLoadingStatus(false), or with setAllDataLoaded(true) when nothing is left, which blocks any
 * further loading state until it is reset. The footer is created once in initView, and after that
 * only its visibility changes.
 */
package torvafen.android.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

public class BottomLoadMoreListView extends ListView {
	private StatusView statusView;
	private volatile boolean loading = false;
	private LoadMoreListener loadMoreListener;
	/** 是否已经加载所有数据 */
	private volatile boolean allDataLoaded = false;

	public BottomLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public BottomLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public BottomLoadMoreListView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		statusView = new StatusView(getContext());
		// Added as a non-selectable footer with no data, so the list's count includes it; it
		// starts hidden.
		this.addFooterView(statusView, null, false);
		statusView.setVisibility(View.GONE);
		this.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Checked only once scrolling comes to rest, not on every scroll frame.
				if (scrollState == SCROLL_STATE_IDLE) {
					if (loadMoreListener != null && view.getCount() > 0) {
						// The count includes the footer, so with 20 items the count is 21 and
						// position 20, the footer row, must be visible.
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							setLoadingStatus(true);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * 设置加载更多的状态
	 */
	public void setLoadingStatus(boolean status) {
		// Repeated calls with the same state do nothing, and once all data is loaded the footer
		// cannot be shown. After setAllDataLoaded(true), setLoadingStatus(true) returns without
		// any change.
		if (loading == status) return;
		if (allDataLoaded) return;
		loading = status;
		if (status) {
			statusView.setVisibility(View.VISIBLE);
		} else {
			statusView.setVisibility(View.GONE);
		}
	}

	/** 更新是否已经加载所有数据 */
	public void setAllDataLoaded(boolean allDataLoaded) {
		this.allDataLoaded = allDataLoaded;
		// Always hides the footer, even when the flag is reset to false. The loading flag is
		// cleared along with it.
		statusView.setVisibility(View.GONE);
		loading = false;
	}

	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	class StatusView extends LinearLayout {
		private ProgressBar progressBar = null;
		public int measuredHeight;
		public int measuredWidth;

		public StatusView(Context context) {
			super(context);
			// Sizes are scaled by the float density and only then cut to whole pixels. At density
			// 3, the padding is 15 px and the spinner is 105 px square.
			float scale = context.getResources().getDisplayMetrics().density;
			int margin = (int) (scale * 5);
			this.setPadding(margin, margin, margin, margin);
			this.setOrientation(LinearLayout.HORIZONTAL);
			this.setGravity(Gravity.CENTER);

			progressBar = new ProgressBar(context);
			LinearLayout.LayoutParams params = new LayoutParams((int) (scale * 35), (int) (scale * 35));
			progressBar.setLayoutParams(params);
			this.addView(progressBar);
			// Measuring with unspecified specs gives the footer its natural size before it is
			// attached, and that size is kept in the public fields.
			int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            this.measure(w, h);
			measuredHeight = this.getMeasuredHeight();
			measuredWidth = this.getMeasuredWidth();
		}
	}

	/** 加载更多监听器接口 */
	public interface LoadMoreListener {
	}

}
