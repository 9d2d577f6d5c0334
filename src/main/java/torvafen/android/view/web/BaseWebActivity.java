/*
 * Gives an activity a WebViewAttacher that is created in onCreate and follows the activity's
 * pause, resume and destroy. Subclasses pass their WebView to attacher.attachWebView and must
 * implement onLoadStatusChanged.
 */
package torvafen.android.view.web;

import android.os.Bundle;

import torvafen.android.activity.base.BaseActivity;

public abstract class BaseWebActivity extends BaseActivity implements IWebView, LoadStatusListener, WebViewShouldInjectLoadingListener {

    public WebViewAttacher attacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // true marks the host as an activity, which turns on the attacher's delayed re-measure and
        // page-driven height resizing.
        attacher = new WebViewAttacher(true, this);
        // The activity receives status and URL interception callbacks itself, so subclasses
        // override them instead of setting listeners.
        attacher.loadStatusListener = this;
        attacher.injectListener = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pause and resume check for a null WebView, so these calls are harmless before
        // attachWebView.
        attacher.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        attacher.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        attacher.destroy();
    }

    @Override
    public boolean interceptUrl(String url) {
        // Returning false lets the attacher continue its URL routing chain.
        return false;
    }
}
