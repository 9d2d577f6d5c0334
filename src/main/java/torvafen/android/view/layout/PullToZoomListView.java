package torvafen.android.view.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list whose header stretches while it is pulled down at the top and springs back on release;
 * a long enough pull tells the OnPullZoomListener. Stopping a scroll at the list's end asks the
 * OnLoadMore listener for more until loadMoreEnd says there is no more.
 */
public class PullToZoomListView extends ListView implements AbsListView.OnScrollListener {
    public interface OnPullZoomListener {
        void onPullZoom();
    }

    public interface OnLoadMore {
        void onLoadMore();
    }

    public final FrameLayout headerView;
    private final TextView endView;
    private OnPullZoomListener zoomListener;
    private OnLoadMore loadMoreListener;
    private OnScrollListener scrollListener;
    private boolean noMore;
    private int baseHeight;
    private float downY = -1;

    public PullToZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = new FrameLayout(context);
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        endView = new TextView(context);
        endView.setGravity(Gravity.CENTER);
        endView.setVisibility(View.GONE);
        addFooterView(endView, null, false);
        super.setOnScrollListener(this);
    }

    public void setmHeaderHeight(int height) {
        headerView.getLayoutParams().height = height;
        headerView.requestLayout();
    }

    public FrameLayout getHeaderContainer() {
        return headerView;
    }

    public int getHeaderBottom() {
        return headerView.getBottom();
    }

    public void setOnPullZoomListener(OnPullZoomListener l) {
        zoomListener = l;
    }

    public void setOnLoadMoreListener(OnLoadMore l) {
        loadMoreListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    public void loadMoreComplete() {
        noMore = false;
        endView.setVisibility(View.GONE);
    }

    public void loadMoreEnd(int iconRes, String text) {
        noMore = true;
        endView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        endView.setText(text);
        endView.setVisibility(iconRes == 0 && (text == null || text.isEmpty()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && !noMore && loadMoreListener != null
                && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
            loadMoreListener.onLoadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (getFirstVisiblePosition() == 0 && headerView.getTop() >= 0) {
                    if (downY < 0) {
                        downY = ev.getY();
                        baseHeight = headerView.getHeight();
                    }
                    int pull = (int) (ev.getY() - downY) / 2;
                    if (pull > 0) {
                        setmHeaderHeight(baseHeight + pull);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downY >= 0 && headerView.getHeight() > baseHeight) {
                    if (zoomListener != null && headerView.getHeight() - baseHeight > baseHeight / 5) {
                        zoomListener.onPullZoom();
                    }
                    ValueAnimator va = ValueAnimator.ofInt(headerView.getHeight(), baseHeight);
                    va.setDuration(200);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator a) {
                            setmHeaderHeight((Integer) a.getAnimatedValue());
                        }
                    });
                    va.start();
                }
                downY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
