package torvafen.android.activity.base;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * 懒加载的Fragment
 */
public abstract class LazyInitFragment extends BaseFragment {
    /***
     * Indicates whether if the activity should reload or not.
     */
    private boolean needsLoad = true;
    /***
     * Indicates whether if the page has been already created or not.
     */
    private boolean viewCreated;
    /***
     * Indicates whether if the TAB of the window is visible.
     */
    private boolean userVisible;
    /***
     * Indicates whether lazy loading has run, so messages may be dispatched.
     */
    private boolean loaded;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every new view resets the flags, so a recreated view loads again once it becomes
        // visible.
        needsLoad = true;
        viewCreated = true;
        loaded = false;
        onInitView(view);
        onRefresh();
    }

    /**
     * 初始化View
     *
     * @param view root view.
     */
    protected abstract void onInitView(View view);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This may arrive before the view exists. In that case onRefresh does nothing and loading
        // waits for onViewCreated.
        if (getUserVisibleHint()) {
            userVisible = true;
            onRefresh();
        } else {
            userVisible = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            userVisible = true;
            onRefresh();
        } else {
            userVisible = false;
        }
    }

    /**
     * onLazyLoad runs only when the view exists and the page is visible, and at most once per
     * created view. needsLoad is cleared before the call.
     */
    private void onRefresh() {
        if (viewCreated && userVisible && needsLoad) {
            needsLoad = false;
            loaded = true;
            onLazyLoad();
        }
    }

    /**
     * 懒加载事件
     */
    protected abstract void onLazyLoad();

    @Override
    final void dispatchMessage(final Message message) {
        // Messages that arrive before the first lazy load are dropped, not queued.
        if (loaded) {
            onMessageReceived(message);
        }
    }
}
