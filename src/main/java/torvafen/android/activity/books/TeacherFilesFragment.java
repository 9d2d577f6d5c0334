package torvafen.android.activity.books;

import android.webkit.WebView;

import torvafen.android.activity.base.BaseFragment;

/**
 * The touch listener reads webView to decide whether the content is scrolled to the top.
 */
public class TeacherFilesFragment extends BaseFragment {
    WebView webView;
    String url;

    /** Loads the "url" argument, keeping the host told whether the page is scrolled to its top. */
    final void initWebView() {
        url = getArguments() == null ? null : getArguments().getString("url");
        webView.setWebViewClient(new TeacherFilesFragment$1(this));
        webView.setOnTouchListener(new TeacherFilesFragment$2(this));
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
