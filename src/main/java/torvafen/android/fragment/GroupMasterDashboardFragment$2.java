package torvafen.android.fragment;

import torvafen.android.libary.view.webview.AlertEnabledWebChromeClient;
import torvafen.android.libary.view.webview.VideoWebChromeClient;

/** Shows the group master page's load progress on its web view's bar. */
final class GroupMasterDashboardFragment$2 implements VideoWebChromeClient.ProgressListener {
    private final GroupMasterDashboardFragment fragment;
    private final AlertEnabledWebChromeClient bar;

    GroupMasterDashboardFragment$2(GroupMasterDashboardFragment fragment) {
        this.fragment = fragment;
        this.bar = new AlertEnabledWebChromeClient(fragment.getHostActivity(), fragment.webView);
    }

    @Override
    public void onProgressChanged(int progress) {
        bar.onProgressChanged(fragment.webView.webView, progress);
    }
}
