/*
 * Shows a web page given by the fragment's url argument and reports to the hosting
 * BookDetailActivity whether the page is scrolled to its top. initWebView must run after webView
 * is assigned. It installs the client and the touch listener, and loads the page only when a url
 * was supplied.
 */
package torvafen.android.activity.books;

import android.webkit.WebView;

import torvafen.android.activity.base.BaseFragment;
import android.webkit.WebViewClient;
import android.view.MotionEvent;
import android.view.View;

public class TeacherFilesFragment extends BaseFragment {
    WebView webView;
    String url;

    /** Loads the "url" argument, keeping the host told whether the page is scrolled to its top. */
    final void initWebView() {
        url = getArguments() == null ? null : getArguments().getString("url");
        webView.setWebViewClient(new FilesWebViewClient(this));
        webView.setOnTouchListener(new ScrollTopTouchListener(this));
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    static final class FilesWebViewClient extends WebViewClient {

        // instance fields
        final TeacherFilesFragment fragment;

        FilesWebViewClient(TeacherFilesFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public final void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }
    }

    static final class ScrollTopTouchListener implements View.OnTouchListener {

        // instance fields
        final TeacherFilesFragment fragment;

        ScrollTopTouchListener(TeacherFilesFragment fragment) {
            super();
            this.fragment = fragment;
        }

        /**
         * Checked on each touch before the WebView scrolls, with a missing view or a scrollY of 0
         * or less counting as the top. Returning false leaves the touch for the WebView to scroll
         * normally.
         */
        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            ((BookDetailActivity)fragment.getHostActivity()).setContentAtTop((fragment.webView == null || fragment.webView.getScrollY() <= 0) ? true : false);
            return false;
        }
    }
}
