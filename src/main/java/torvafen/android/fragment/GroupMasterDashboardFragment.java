/*
 * Shows the group master web page in a ProgressedWebView and swaps in an error view when loading
 * fails. onViewCreated sets up the web view, its chrome client and its page client. loadUrl
 * decides whether the current url is handled natively, opened in a separate WebViewActivity, or
 * loaded in place. The nested helper classes each hold the fragment and act on its url field,
 * loadUrl and showErrorState. The lifecycle methods pass pause and resume to the inner web view
 * and tear it down on destroy.
 */
package torvafen.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.UrisServerDefine;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.webview.AlertEnabledWebChromeClient;
import torvafen.android.libary.view.webview.ProgressedWebView;
import torvafen.android.util.NativeUrlParser;
import android.view.WindowManager;
import torvafen.android.libary.view.webview.VideoWebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class GroupMasterDashboardFragment extends BaseFragment {

    ProgressedWebView webView;
    View errorView;
    View dataView;

    /**
     * The page to load next; PageWebViewClient overwrites it with native links before calling
     * loadUrl, and loadUrl may rewrite it.
     */
    String url = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_master, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (ProgressedWebView) view.findViewById(R.id.webView);
        errorView = view.findViewById(R.id.urlLoadError);
        dataView = view.findViewById(R.id.dataView);

        url = Uris.getGroupMasterUrl().toString();

        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Kept in a field; PageProgressListener builds its own separate client for progress.
        chromeClient = new AlertEnabledWebChromeClient(getHostActivity(), webView);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new PageWebViewClient(this));

        errorView.setOnClickListener(new ErrorViewClickListener(this));

        // the launch class loads in afterViews, once it has set its own clients
        if (!(this instanceof HasViews)) {
            loadUrl();
        }
    }

    /** Loads the page once the launch class has bound the views and set the web view up. */
    void afterViews() {
        loadUrl();
    }

    final void loadUrl() {
        // Leaves the error state first, which also clears stale content if the error view was
        // showing.
        showErrorState(false);
        // Native handling is tried only when the web view already shows a page that isWaWaServer
        // accepts, so a first load, with a null getUrl, skips it. A true result from
        // handleUrlNoWeb means it was handled and nothing more loads.
        if (url != null && webView.getUrl() != null && UrisServerDefine.isWaWaServer(webView.getUrl())) {
            if (NativeUrlParser.handleUrlNoWeb(getHostActivity(), url, urlCallback)) {
                return;
            }
        }
        // Urls carrying new_webview=true open in a separate WebViewActivity; the url field and
        // this web view stay as they were.
        if (url.contains("new_webview=true")) {
            WebViewActivity.startWithOptions(getHostActivity(), url, null, true);
        } else {
            // The host-to-IP rewrite is stored back in url, so a retry reuses the rewritten form.
            url = UrisServerDefine.parseUrlHostToIP(url);
            webView.loadUrl(url);
        }
    }

    void showErrorState(boolean showError) {
        if (!showError && errorView.getVisibility() == View.VISIBLE) {
            // Runs only when moving from the error state back to data.
            webView.webView.clearView();
        }
        ViewUtil.setVisible(errorView, showError);
        ViewUtil.setVisible(dataView, !showError);
    }

    AlertEnabledWebChromeClient chromeClient;
    private NativeUrlParser.CallbackHandler urlCallback = new UrlCallback();

    // a named class: the launch class's fullscreen listener (now FullscreenCallback) used to hold the numbered name an anonymous class here would get
    private final class UrlCallback implements NativeUrlParser.CallbackHandler {
        @Override
        public final void onResult(Object result) {
            // onResult expects a String here; any other type throws ClassCastException.
            String resultUrl = (String) result;
            webView.loadUrl(resultUrl);
        }

        @Override
        public final void onSuccess(boolean isSuccess) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops loading, blanks the page and destroys the web view, in that order; any exception,
        // such as a webView that was never set, is ignored.
        try {
            webView.webView.stopLoading();
            webView.loadData("", "text/html", "utf-8");
            webView.destroyWebView();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        webView.webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.webView.onResume();
        }
        super.onResume();
    }

    /** Puts the host screen in full screen while the group master page plays a video full screen. */
    static final class FullscreenCallback implements VideoWebChromeClient.ToggledFullscreenCallback {
        private final GroupMasterDashboardFragment fragment;

        FullscreenCallback(GroupMasterDashboardFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void toggledFullscreen(boolean fullscreen) {
            if (fullscreen) {
                // Adds or clears FLAG_FULLSCREEN on the host activity's window.
                fragment.getHostActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                fragment.getHostActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /** Shows the group master page's load progress on its web view's bar. */
    static final class PageProgressListener implements VideoWebChromeClient.ProgressListener {
        private final GroupMasterDashboardFragment fragment;
        private final AlertEnabledWebChromeClient bar;

        PageProgressListener(GroupMasterDashboardFragment fragment) {
            this.fragment = fragment;
            // Reads fragment.webView, so it must be built after onViewCreated has set it.
            this.bar = new AlertEnabledWebChromeClient(fragment.getHostActivity(), fragment.webView);
        }

        @Override
        public void onProgressChanged(int progress) {
            bar.onProgressChanged(fragment.webView.webView, progress);
        }
    }

    /** The group master page's web view client: native links load through the fragment, load errors show its error view. */
    static final class PageWebViewClient extends WebViewClient {
        private final GroupMasterDashboardFragment fragment;

        PageWebViewClient(GroupMasterDashboardFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only native links reach the fragment, which stores them and runs loadUrl. Returning
            // true for every url means the web view itself follows no link.
            if (NativeUrlParser.isNativeUrl(url)) {
                fragment.url = url;
                fragment.loadUrl();
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Shows the error view before the default handling runs.
            fragment.showErrorState(true);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /** A tap on the group master page's error view loads the page again. */
    static final class ErrorViewClickListener implements View.OnClickListener {
        private final GroupMasterDashboardFragment fragment;

        ErrorViewClickListener(GroupMasterDashboardFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Retries with whatever url currently holds.
            fragment.loadUrl();
        }
    }
}
