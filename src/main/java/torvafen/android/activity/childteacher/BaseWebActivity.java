package torvafen.android.activity.childteacher;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import torvafen.android.activity.base.BaseActivity;

/**
 * A training screen whose list header opens with the web page of the training or company; the
 * native data (detail, replies, courses) is loaded through the page's onReload.
 */
public abstract class BaseWebActivity extends BaseActivity {

    public interface PageCallback {
        int getPageType();

        void onReload();
    }

    public static final class PageType {
        public static final int TRAIN = 1;
        public static final int COURSE = 2;
    }

    Activity activity;
    View loadingView;
    ProgressBar progressBar;

    /** The views shown while the page's data loads; the screen hides them when its data is shown. */
    final void setLoadingViews(View loadingView, ProgressBar progressBar) {
        this.loadingView = loadingView;
        this.progressBar = progressBar;
        loadingView.setVisibility(View.VISIBLE);
    }

    /** Puts the web page at the top of the header and loads the screen's data. */
    final void loadWebHeader(View headerView, String url, long dataId) {
        WebView webView = new WebView(this);
        ((ViewGroup) headerView).addView(webView, 0);
        webView.loadUrl(url);
        ((PageCallback) this).onReload();
    }
}
