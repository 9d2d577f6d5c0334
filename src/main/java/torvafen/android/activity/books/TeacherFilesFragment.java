package torvafen.android.activity.books;

import android.webkit.WebView;

import torvafen.android.activity.base.BaseFragment;

/**
 * The touch listener reads webView to decide whether the content is scrolled to the top.
 */
public class TeacherFilesFragment extends BaseFragment {
    WebView webView;
    String url;
}
