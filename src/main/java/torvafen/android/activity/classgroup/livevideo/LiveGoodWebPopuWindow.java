/*
 * Shows a web page in a dialog pinned to the bottom of the screen, sized to 77% of a given view's
 * height, with a progress bar until a page finishes. The constructor builds and configures the web
 * view, adds a session key to URLs that statusFilter accepts, and loads the page through loadUrl,
 * which also handles tapped links. loadUrl first offers a URL to NativeUrlParser while the current
 * page passes statusFilter, and callbackHandler loads any URL that handler returns. Dismissal by
 * an outside tap, the back key or the outer view notifies the caller and tears the web view down.
 */
package torvafen.android.activity.classgroup.livevideo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.UrisServerDefine;
import torvafen.android.libary.view.webview.ProgressedWebView;
import torvafen.android.util.NativeUrlParser;

public class LiveGoodWebPopuWindow extends Dialog {
    private Context context;
    private View anchorView;
    private String url;
    private ProgressedWebView webView;
    private OnDismissListen dismissListener;


    public LiveGoodWebPopuWindow(Context context, String url, View anchorView, OnDismissListen dismissListen) {
        super(context, android.R.style.Theme_Light_NoTitleBar);
        this.context = context;
        this.url = url;
        this.anchorView = anchorView;
        this.dismissListener = dismissListen;
        View view = LayoutInflater.from(this.context).inflate(R.layout.view_live_good_popuwidow, null);
        View webMainView = view.findViewById(R.id.mWebMainView);
        final View contentView = view.findViewById(R.id.mContentView);
        final ProgressBar loadingLayout = (ProgressBar) view.findViewById(R.id.mLoadingLayout);
        webView = (ProgressedWebView) view.findViewById(R.id.mLiveGoodWebView);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        Drawable d = new ColorDrawable();
        d.setAlpha(130);
        window.setBackgroundDrawable(d);
        window.setWindowAnimations(R.style.webpopWindowanimation);
        // Height is 0.77 of the anchor's current height, truncated, so a 1000 px anchor gives 770
        // px. The anchor must already be laid out, or its height is 0.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (this.anchorView.getHeight() * 0.77));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJsInterface(new JavaScriptInterface(this.context), "android");
        // The key is added only to URLs that statusFilter accepts: ".../page" gets "?sessionKey="
        // and ".../page?a=1" gets "&sessionKey=". A URL that already contains sessionKey is left
        // as it is.
        if (!this.url.contains("sessionKey") && statusFilter(this.url)) {
            this.url += ((this.url.contains("?") ? "&" : "?") + "sessionKey=" + Uris.getSessionKey());
        }
        loadUrl(this.url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlp1) {
                // The check looks at the dialog's own url field, not the tapped link. Returning
                // true means the web view never navigates by itself, so a tapped link loads only
                // through loadUrl here.
                if (NativeUrlParser.isNativeUrl(LiveGoodWebPopuWindow.this.url)) {
                    loadUrl(urlp1);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                loadingLayout.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);

            }
        });
        // Tapping the outer area dismisses the dialog. Every dismissal then tears the page down.
        // Loading is stopped, the page is blanked, and the view is destroyed last.
        webMainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // dismissListener is called without a null check, so the constructor needs a non-null
        // listener.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissListener.onDismiss();
                webView.webView.stopLoading();
                webView.loadData("", "text/html", "utf-8");
                webView.destroyWebView();
            }
        });
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the back key's down event dismisses; returning false lets the event go on
                // to other handlers.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });
    }

    private void loadUrl(String urlStr) {
        if (urlStr != null) {
            // 当前页面属于自家服务器时，先尝试按本地跳转处理
            if (statusFilter(webView.getUrl()) && NativeUrlParser.handleUrlNoWeb(context, urlStr, callbackHandler)) {
                return;
            }

            String urlLower = urlStr.toLowerCase(Locale.CHINA);
            if (!urlLower.startsWith("http://") && !urlLower.startsWith("https://") && !urlLower.startsWith("intent://")) {
                urlStr = "http://" + urlStr;
            }
            urlStr = UrisServerDefine.parseUrlHostToIP(urlStr);
        }
        // A null URL skips the rewriting and goes to the web view unchanged.
        webView.loadUrl(urlStr);
    }

    private boolean statusFilter(String url) {
        return url != null && UrisServerDefine.isWaWaServer(url);
    }

    private NativeUrlParser.CallbackHandler callbackHandler = new NativeUrlParser.CallbackHandler() {
        @Override
        public void onResult(Object result) {
            // A URL returned by native handling is loaded directly, without the scheme and host
            // rewriting in loadUrl.
            String targetUrl = (String) result;
            webView.loadUrl(targetUrl);
        }

        @Override
        public void onSuccess(boolean success) {
        }
    };


    public class JavaScriptInterface {
        private Context context;

        public JavaScriptInterface(Context context) {
            this.context = context;
        }

    }

    public interface OnDismissListen {
        void onDismiss();
    }
}
