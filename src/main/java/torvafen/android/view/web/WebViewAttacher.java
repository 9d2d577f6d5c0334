/*
 * Wires a Tencent X5 WebView to a host Activity: it sets up the settings, routes navigations and
 * exposes JavaScript bridges. attachWebView stores the view and URL, then starts loading through
 * loadPage. From then on WebViewClient callbacks drive onLoadStatusChanged, scheduleMeasure and
 * the URL routing chain, which checks special schemes, then the native handler, then the inject
 * listener, before the WebView's own loading. The host must create the attacher on the main thread
 * and forward pause, resume and destroy to it.
 */
package torvafen.android.view.web;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;

import torvafen.android.NotProguard;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.classgroup.SaveLocalPhotoSwapActivity;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.childteacher.WebPic;
import torvafen.android.db.po.login.LoginResult;
import torvafen.android.libary.types.UrisServerDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.util.UserLoginUtil;

public class WebViewAttacher implements View.OnKeyListener, IWebView, LoadStatusListener, WebViewImageLoadingListener {

    /**
     * When false (fragment host), scheduleMeasure and htmlWindowSize do nothing.
     */
    private boolean hostIsActivity;
    /**
     * The current target; loadPage rewrites it in place, and in-page navigations replace it.
     */
    private String url;

    /**
     * Filled by page script through JsToJava and read through the get...2 getters. They stay null
     * until the page reports them.
     */
    protected String sharedTitle;
    protected String sharedImgUrl;
    protected String sharedDesc;

    /**
     * Cleared by destroy, together with webView.
     */
    private Activity activity;

    public WebViewShouldInjectLoadingListener injectListener;
    public LoadStatusListener loadStatusListener;
    private WebViewImageLoadingListener imageLoadingListener;

    private WebView webView;

    /**
     * Starts as null, so the first LOADING report always goes through.
     */
    private LoadStatus loadStatus;

    public WebViewAttacher(boolean hostIsActivity, Activity activity) {
        this.activity = activity;
        this.hostIsActivity = hostIsActivity;
        // Refuses to run off the UI thread by throwing a RuntimeException.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new RuntimeException("WebViewAttacher must init in main thread");
        }
    }

    @Override
    public final void onLoadStatusChanged(LoadStatus loadStatus) {
        // A finish that follows an error keeps the status at FAILED without notifying anyone and
        // clears what the WebView showed. Only loadPage's LOADING resets the status, so a new load
        // can reach SUCCEED.
        if (this.loadStatus == LoadStatus.FAILED && loadStatus == LoadStatus.SUCCEED) {
            webView.clearView();
        } else {
            this.loadStatus = loadStatus;
            if (loadStatusListener != null) {
                loadStatusListener.onLoadStatusChanged(loadStatus);
            }
        }
    }

    /**
     * Makes the WebView measure itself with unbounded width and height. Failures are swallowed
     * because the view may already be torn down.
     */
    private Runnable measureRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                webView.measure(widthMeasureSpec, heightMeasureSpec);
            } catch (Exception ignore) {

            }
        }
    };

    /**
     * On every layout change of the window it searches for views whose text contains the fixed
     * label and hides only the first match.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            ArrayList<View> views = new ArrayList<>();
            activity.getWindow().getDecorView().findViewsWithText(views, "QQ浏览器", View.FIND_VIEWS_WITH_TEXT);
            if (views.size() > 0) {
                views.get(0).setVisibility(View.GONE);
            }
        }
    };

    /**
     * When NativeUrlParser produces a URL string, the WebView loads it.
     */
    private NativeUrlParser.CallbackHandler nativeUrlCallback = new NativeUrlParser.CallbackHandler() {
        @Override
        public final void onSuccess(boolean hasError) {
        }

        @Override
        public final void onResult(Object result) {
            final String resultUrl = (String) result;
            webView.loadUrl(resultUrl);
        }
    };

    /**
     * For a URL such as "x torvafen_native_tips:Hi%20there", it takes the text after the
     * 21-character marker, URL-decodes it to "Hi there" and shows a toast. It returns true once
     * decoding succeeds, even if the text is empty. It returns false if there is no marker or if
     * decoding throws.
     */
    public static boolean handleNativeTips(String strUrl) {
        if (strUrl.indexOf("torvafen_native_tips:") != -1) {
            try {
                String encodeUrlText = strUrl.substring(strUrl.indexOf("torvafen_native_tips:") + 21);
                String decodeText = URLDecoder.decode(encodeUrlText, "utf-8");
                if (!CheckUtil.isEmpty(encodeUrlText) && !CheckUtil.isEmpty(decodeText)) {
                    AlertUtil.showToast(decodeText);
                }
                return true;
            } catch (Exception ignored) {

            }
        }
        return false;
    }

    @Override
    public final boolean handleImagePreview(String strUrl) {
        // When a delegate is set, it decides everything and the built-in parsing is skipped.
        boolean ret = false;
        if (imageLoadingListener != null) {
            ret = imageLoadingListener.handleImagePreview(strUrl);
        } else {
            if (strUrl.indexOf("torvafen_image_preview:") != -1) {
                try {
                    // 23 is the length of "torvafen_image_preview:"; the rest is URL-encoded
                    // WebPic JSON.
                    String webPicJson = strUrl.substring(strUrl.indexOf("torvafen_image_preview:") + 23);
                    webPicJson = URLDecoder.decode(webPicJson, "utf-8");
                    WebPic webPic = JsonUtil.toObject(webPicJson, WebPic.class);
                    if (webPic != null && webPic.srcList != null && webPic.srcList.size() > 0) {
                        // Falls back to 0 when currentPic matches nothing. If a picture appears
                        // more than once, the last match wins. A null currentPic throws, which the
                        // catch turns into a false return.
                        int currentPosition = 0;
                        for (int i = 0; i < webPic.srcList.size(); i++) {
                            if (webPic.currentPic.equals(webPic.srcList.get(i)))
                                currentPosition = i;
                        }

                        BasePhotoSwapActivity.startPreview(activity, SaveLocalPhotoSwapActivity.class,
                                BasePhotoSwapActivity.toPreviewModels(webPic.srcList), currentPosition);
                    }
                    // The URL counts as handled even when the list is empty and no preview opens.
                    ret = true;
                } catch (Exception ignored) {

                }
            }
        }
        return ret;
    }

    public final void attachWebView(final WebView webView, String url) {
        this.url = url;
        this.webView = webView;
        // Back-key handling runs through onKey.
        this.webView.setOnKeyListener(this);

        // Adds a fixed prefix to the default user agent.
        this.webView.getSettings().setUserAgentString("android_wawaface" + this.webView.getSettings().getUserAgentString());
        this.webView.getSettings().setGeolocationEnabled(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setSupportZoom(false);
        this.webView.getSettings().setAllowFileAccess(true);

        this.webView.getSettings().setDomStorageEnabled(true);

        this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Images stay blocked until onPageFinished unblocks them, so page text loads first.
        this.webView.getSettings().setBlockNetworkImage(true);

        this.webView.getSettings().setAppCacheEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);

        this.webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The page asks for the session key by navigating to this URL. The key is pushed
                // back through set_session_key only when the current page is on the app's server
                // and the user is logged in. The navigation is always consumed.
                if ("wawa://get_session_key".equals(url)) {
                    String currentUrl = WebViewAttacher.this.webView.getUrl();
                    if (currentUrl != null && UrisServerDefine.isWaWaServer(currentUrl) && UserLoginUtil.checkLogin(activity)) {
                        LoginResult result = LoginResultDAO.getSqlManager().getLoginResult();
                        if (result != null) {
                            String jsStr = String.format("set_session_key('%s')", result.getSessionKey());
                            // evaluateJavascript exists from KITKAT on; older systems run the
                            // script through a javascript: URL.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                WebViewAttacher.this.webView.evaluateJavascript(jsStr, null);
                            } else {
                                WebViewAttacher.this.webView.loadUrl("javascript:" + jsStr);
                            }
                        }
                    }
                    return true;
                }
                // 在新页面中打开
                if (url.contains("new_webview=true")) {
                    // Replacing the flag with "1=1" keeps the query string valid:
                    // "a?new_webview=true&b=2" becomes "a?1=1&b=2", which opens in a new
                    // WebViewActivity.
                    String newUrl = url.replace("new_webview=true", "1=1");
                    WebViewActivity.start(activity, newUrl);
                    return true;
                }
                if (handleImagePreview(url) || handleNativeTips(url)) { //拦截富媒体预览, 兼容方法
                    return true;
                } else if (WebViewAttacher.this.webView.getUrl() != null && UrisServerDefine.isWaWaServer(WebViewAttacher.this.webView.getUrl())
                        && NativeUrlParser.handleUrlNoWeb(activity, url, nativeUrlCallback)) {
                    return true;
                } else if (injectListener != null && injectListener.interceptUrl(url)) {
                    return true;
                } else if (NativeUrlParser.canLoadInWebView(url)) {
                    WebViewAttacher.this.url = url;
                    loadPage();
                    return true;
                }
                // false hands the URL back to the WebView's default handling.
                return false;
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                onLoadStatusChanged(LoadStatus.FAILED);
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslerror) {
                super.onReceivedSslError(webView, handler, sslerror);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Pages with many resources trigger this often; scheduleMeasure collapses the
                // calls into one.
                scheduleMeasure();
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                onLoadStatusChanged(LoadStatus.SUCCEED);
                if (WebViewAttacher.this.webView != null) {
                    // Lifts the image block that attachWebView set.
                    WebViewAttacher.this.webView.getSettings().setBlockNetworkImage(false);
                    // Calls the page's share-metadata functions. JsToJava's setters are the way
                    // page script can return those values.
                    WebViewAttacher.this.webView.loadUrl("javascript:getSharedTitle()");
                    WebViewAttacher.this.webView.loadUrl("javascript:getSharedImgUrl()");
                    WebViewAttacher.this.webView.loadUrl("javascript:getSharedDesc()");
                    scheduleMeasure();
                }
            }
        });

        // 设置外部对象
        this.webView.addJavascriptInterface(new JavaScriptInterface(activity), "android");
        // Registered as "torvafen", next to the "android" sizing and clipboard bridge.
        this.webView.addJavascriptInterface(new JsToJava(), "torvafen");

        // Hooks the label-hiding listener, which destroy removes again.
        activity.getWindow().getDecorView().addOnLayoutChangeListener(layoutChangeListener);
        loadPage();
    }


    public final void scheduleMeasure() {
        // Debounced: every call cancels the pending measure, so it runs once, 200 ms after the
        // last call.
        if (hostIsActivity && webView != null) {
            webView.removeCallbacks(measureRunnable);
            webView.postDelayed(measureRunnable, 200);
        }
    }

    public final void loadPage() {
        // The status is reported before any rewriting, so a FAILED state left over from the last
        // page is cleared.
        onLoadStatusChanged(LoadStatus.LOADING);
        if (this.url != null) {
            if (this.url.contains("__DUID__")) {
                // Only the first __DUID__ is replaced by the device serial.
                this.url = this.url.replaceFirst("__DUID__", DeviceUtil.getDeviceSn(activity));
            }
            String protocol = (this.url.toLowerCase(Locale.CHINA));
            if (!protocol.startsWith("http://") && !protocol.startsWith("https://") && !protocol.startsWith("intent://")) {
                this.url = "http://" + this.url;
            }
            this.url = UrisServerDefine.parseUrlHostToIP(this.url);
        }
        webView.loadUrl(url);
    }

    /**
     * Setters that page script calls as torvafen.*; each one only stores its value in the matching
     * shared field.
     */
    public class JsToJava {
        @JavascriptInterface
        @NotProguard
        public void setSharedTitle(String SharedTitle) {
            sharedTitle = SharedTitle;
        }

        @JavascriptInterface
        @NotProguard
        public void setSharedDesc(String SharedDesc) {
            sharedDesc = SharedDesc;
        }

        @JavascriptInterface
        @NotProguard
        public void setSharedImgUrl(String SharedImgUrl) {
            sharedImgUrl = SharedImgUrl;
        }
    }

    /**
     * The "android" bridge, which lets page script resize the WebView and copy text.
     */
    public class JavaScriptInterface {
        private float density;
        private Context context;

        public JavaScriptInterface(Context c) {
            context = c;
            // The density is read once, when the bridge is created.
            density = context.getResources().getDisplayMetrics().density;
        }

        @JavascriptInterface
        @NotProguard
        public void htmlWindowSize(final float initSize, final float windowHeight) {
            Log.i("UI", "WebViewAttacher, htmlWindowSize initSize:" + initSize);
            // Resizing applies only to activity hosts and positive sizes.
            if (webView == null || !hostIsActivity || initSize <= 0) return;
            // The page reports CSS pixels. Multiplying by density gives device pixels: 300 at
            // density 3.0 becomes 900.
            final int finalSize = (int) (density * initSize);
            if (webView.getLayoutParams().height != finalSize) {
                // Bridge methods do not run on the UI thread, so the layout change is posted to
                // the view.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            layoutParams.height = finalSize;
                            webView.setLayoutParams(layoutParams);
                            Log.i("UI", "WebViewAttacher, htmlWindowSize finalSize:" + finalSize);
                        } catch (Exception ignore) {
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        @NotProguard
        public void copyToClipboard(final String text) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Copies only non-empty text shorter than 1,048,576 characters.
                    if (!CheckUtil.isEmpty(text) && text.length() < 1024 * 1024L) {
                        DeviceUtil.copyToClipboard(context, text);
                    }
                }
            });
        }
    }

    public final String getSharedTitle2() {
        return sharedTitle;
    }

    public final String getSharedImgUrl2() {
        return sharedImgUrl;
    }

    public final String getSharedDesc2() {
        return sharedDesc;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Consumes the back key only on key-down and only when there is history to go back to.
        // Otherwise the host handles it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }


    /**
     * Stops the page, loads an empty document, removes child views and destroys the WebView. It
     * then drops references to the view and the activity, so later pause, resume and
     * scheduleMeasure calls do nothing. Any exception during teardown is swallowed.
     */
    public final void destroy() {
        try {
            if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
                activity.getWindow().getDecorView().removeOnLayoutChangeListener(layoutChangeListener);
            }
            webView.stopLoading();
            webView.loadData("", "text/html", "utf-8");
            webView.removeAllViews();
            webView.destroy();
            webView = null;
            activity = null;
        } catch (Exception ignore) {
        }
    }

    public final void pause() {
        // Null-checked because attachWebView may not have run yet, or destroy may already have
        // run.
        if (webView != null) {
            webView.onPause();
        }
    }

    public final void resume() {
        if (webView != null) {
            webView.onResume();
        }
    }
}
