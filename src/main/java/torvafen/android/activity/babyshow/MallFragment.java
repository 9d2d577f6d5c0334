/*
 * Shows the web mall page in a WebView supplied by the base web fragment's attacher, which loads
 * it on lazy load with the session key added to the URL. Load-status callbacks switch a
 * loading/retry overlay between its loading, retry and content states, and the retry action
 * reloads through the attacher. Native-scheme URLs are opened in WebViewActivity instead of inside
 * the page.
 */
package torvafen.android.activity.babyshow;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;

import torvafen.android.activity.R;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.view.loading.LoadingAndRetryManager;
import torvafen.android.libary.view.loading.OnLoadingAndRetryListener;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.view.web.BaseWebFragment;
import torvafen.android.view.web.LoadStatus;

public class MallFragment extends BaseWebFragment {

    private WebView webView;
    private LoadingAndRetryManager loadingManager;

    public static MallFragment newInstance() {
        MallFragment fragment = new MallFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mall, container, false);
    }

    @Override
    protected final void onInitView(View view) {
        webView = (WebView) view.findViewById(R.id.webView);
        // The retry callback reloads the page through the attacher, and getRetryText() supplies the message
        // text for the failed state.
        loadingManager = LoadingAndRetryManager.generate(webView, new OnLoadingAndRetryListener() {
            @Override
            public final void onRetry() {
                attacher.loadPage();
            }

            @Override
            public final String getRetryText() {
                return "内容加载失败";
            }
        });
    }

    @Override
    protected final void onLazyLoad() {
        // The URL is built here, so the session key in effect at lazy-load time is the one used.
        attacher.attachWebView(webView, Uris.getUrlWithSessionKey("/app/mall/index.shtml").toString());
    }

    @Override
    public final void onLoadStatusChanged(LoadStatus status) {
        // Any status not listed leaves the overlay as it was.
        switch (status) {
            case SUCCEED:
                loadingManager.showContent();
                break;
            case FAILED:
                loadingManager.showRetry();
                break;
            case LOADING:
                loadingManager.showLoading();
                break;
        }
    }

    @Override
    public final boolean interceptUrl(String url) {
        // Native URLs are consumed by returning true after opening WebViewActivity; all others go
        // to the base fragment's handling.
        boolean isNative = NativeUrlParser.isNativeUrl(url);
        if (isNative) {
            WebViewActivity.start(getHostActivity(), url);
            return true;
        }
        return super.interceptUrl(url);
    }
}
