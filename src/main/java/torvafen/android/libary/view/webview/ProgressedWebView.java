/*
 * Combines a progress bar and a WebView inflated from one layout, and passes most calls straight
 * through to the inner web view. progressBar has package access, so the chrome client in this
 * package can show, hide and fill it as pages load.
 */
package torvafen.android.libary.view.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import torvafen.android.libary.R;

public class ProgressedWebView extends FrameLayout {

    public interface TitleReceivedListener {
        void onTitleReceived(String s);
    }

    ProgressBar progressBar;
    public WebView webView;


    public ProgressedWebView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Copies only width and height to the inner web view as FrameLayout params, so constants such
     * as MATCH_PARENT pass through unchanged, then schedules a redraw.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        webView.setLayoutParams(new FrameLayout.LayoutParams(params.width, params.height));
        webView.postInvalidate();
    }

    public ProgressedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The layout must provide views with ids mProgressBar and mWebView; otherwise findViewById
        // leaves the fields null and later calls fail.
        LayoutInflater.from(context).inflate(R.layout.progressed_webview, this);
        progressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        webView = (WebView) findViewById(R.id.mWebView);
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public String getUrl() {
        return webView.getUrl();
    }

    /**
     * The second argument is the name under which bridge is exposed to page scripts.
     */
    public final void addJsInterface(Object bridge, String blueToothBridge) {
        webView.addJavascriptInterface(bridge, blueToothBridge);
    }

    public final void loadData(String htmlString, String s, String ecoding) {
        webView.loadData(htmlString, s, ecoding);
    }

    public final void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Despite its name, the first argument is the script to run; the callback receives its result.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final void evaluateJavascript(String targetUrl, ValueCallback<String> callback) {
        webView.evaluateJavascript(targetUrl, callback);
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        webView.setDownloadListener(downloadListener);
    }

    public final void destroyWebView() {
        try {
            // Any Throwable from destroy is caught and logged, so teardown code can call this
            // without handling errors.
            webView.destroy();
        } catch (Throwable e) {
            Log.e("UI", "error occor while destroy webview");
        }
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public WebSettings getSettings() {
        return webView.getSettings();
    }

    public String getTitle() {
        return webView.getTitle();
    }

    public int getProgress() {
        return webView.getProgress();
    }
}
