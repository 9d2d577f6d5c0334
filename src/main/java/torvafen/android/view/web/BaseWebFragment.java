/*
 * Fragment version of BaseWebActivity, built on LazyInitFragment. Its attacher runs in
 * non-activity mode, which skips re-measuring and resizing the WebView. It also gives an empty
 * status callback by default.
 */
package torvafen.android.view.web;

import android.app.Activity;

import torvafen.android.activity.base.LazyInitFragment;

public abstract class BaseWebFragment extends LazyInitFragment implements IWebView, LoadStatusListener, WebViewShouldInjectLoadingListener {

    public WebViewAttacher attacher;

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created in onAttach because the attacher needs the host Activity. Each attach replaces
        // the previous attacher.
        attacher = new WebViewAttacher(false, activity);
        attacher.loadStatusListener = this;
        attacher.injectListener = this;
    }

    @Override
    public void onPause() {
        super.onPause();
        attacher.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        attacher.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        attacher.destroy();
    }

    @Override
    public void onLoadStatusChanged(LoadStatus loadStatus) {

    }

    @Override
    public boolean interceptUrl(String url) {
        return false;
    }
}
