package torvafen.android.fragment;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import torvafen.android.util.NativeUrlParser;

/** The group master page's web view client: native links load through the fragment, load errors show its error view. */
final class GroupMasterDashboardFragment$3 extends WebViewClient {
    private final GroupMasterDashboardFragment fragment;

    GroupMasterDashboardFragment$3(GroupMasterDashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (NativeUrlParser.isNativeUrl(url)) {
            fragment.url = url;
            fragment.loadUrl();
        }
        // Always true, so the web view never navigates by itself. Native links are
        // reloaded through loadUrl; all others are ignored.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Any load error shows the error view; tapping it retries the current url.
        fragment.showErrorState(true);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
