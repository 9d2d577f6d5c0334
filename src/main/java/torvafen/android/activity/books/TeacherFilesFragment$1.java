package torvafen.android.activity.books;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class TeacherFilesFragment$1 extends WebViewClient {

    // instance fields
    final TeacherFilesFragment fragment;

    TeacherFilesFragment$1(TeacherFilesFragment teacherfilesfragment) {
        super();
        fragment = teacherfilesfragment;
    }

    /**
     * Adds nothing to the base behaviour when a page finishes loading.
     */
    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
    }
}
