package torvafen.android.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.duanqu.qupai.sdk.FileUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;

import torvafen.android.NotProguard;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.SaveLocalPhotoSwapActivity;
import torvafen.android.activity.classgroup.course.ShareNativeActivity;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.childteacher.WebPic;
import torvafen.android.db.po.login.LoginResult;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.UrisServerDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.PermissionUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.upgrade.VersionUtil;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.dialog.ShareSelectDialog;
import torvafen.android.libary.view.dialog.TopicPostActionsDialog;
import torvafen.android.libary.view.dialog.ViewViewActionDialog;
import torvafen.android.libary.view.webview.AlertEnabledWebChromeClient;
import torvafen.android.libary.view.webview.ProgressedWebView;
import torvafen.android.model.ShareDataType;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.util.thirdparty.ShareRecordUtil;

public class WebViewActivity extends BaseActivity {

    /**
     * Passes no title, so onCreate shows the close string until a page title arrives.
     */
    public static void start(Context context, String url) {
        startWithOptions(context, url, null, false);
    }

    public static void startWithTitle(Context context, String url, String title) {
        startWithOptions(context, url, title, false);
    }

    /**
     * The extra keys written here must match the ones onCreate reads.
     */
    public static void startWithOptions(Context context, String url, String title, boolean disableOptions) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("EXTRA_KEY_URL", url);
        intent.putExtra("EXTRA_KEY_TITLE", title);
        intent.putExtra("disableOptions", disableOptions);
        context.startActivity(intent);
    }

    /**
     * Becomes true only for a WaWa server URL with a non-empty app_scheme parameter. Then links
     * that start with appScheme are handed to the system and this screen finishes.
     */
    boolean useAppScheme = false;
    String appScheme = null;
    ProgressedWebView webView;
    /**
     * The %s is filled with the app version name in onCreate. The result is later put in front of
     * the engine's default user agent.
     */
    protected String userAgentTag = "andrord_wawaface;wawa_version=%s;";

    private View dataView;
    View urlLoadError;
    String url = "";
    public boolean showAddressManagement;
    private String title = "";
    /**
     * True only when the caller passed a title; page titles then never replace it.
     */
    boolean titleSet = false;
    private boolean optionsDisabled;
    private AlertEnabledWebChromeClient chromeClient;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale only affects formatting; the single %s receives the version name.
        userAgentTag = String.format(Locale.CHINA, userAgentTag, VersionUtil.getVersionName(this));
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        url = getIntent().getStringExtra("EXTRA_KEY_URL");
        title = getIntent().getStringExtra("EXTRA_KEY_TITLE");
        showAddressManagement = getIntent().getBooleanExtra("showAddressManagement", false);
        optionsDisabled = getIntent().getBooleanExtra("disableOptions", false);
        // Replaces a missing URL with an empty string so that the contains and startsWith checks
        // below cannot throw.
        if (url == null) {
            url = "";
        }
        appScheme = CheckUtil.getUrlParameter(url, "app_scheme");
        useAppScheme = UrisServerDefine.isWaWaServer(url) && !CheckUtil.isEmpty(appScheme);
        // Needs a WaWa server URL that asks for with_authenticate=app_native and has no
        // sessionKey= yet, so a key is never appended twice.
        boolean withAuthenticate = url.contains("with_authenticate=app_native") && UrisServerDefine.isWaWaServer(url) && !url.contains("sessionKey=");
        // This overwrites the intent value read above; only the URL decides. Options are hidden
        // for options_disabled=true on a WaWa server, or, in the next check, when a WaWa URL
        // already carries sessionKey=.
        optionsDisabled = url.contains("options_disabled=true") && UrisServerDefine.isWaWaServer(url);
        if (!optionsDisabled) {
            optionsDisabled = UrisServerDefine.isWaWaServer(url) && url.contains("sessionKey=");
        }
        // Checked before the fallback below, so the close string is not counted as a
        // caller-supplied title.
        titleSet = title != null;
        if (title == null) {
            title = this.getString(R.string.close);
        }
        if (withAuthenticate) {
            url = HttpConnector.appendSessionKey(url);
        }

        setContentView(R.layout.video_enable_layout);
        dataView = findViewById(R.id.dataView);
        urlLoadError = findViewById(R.id.urlLoadError);
        webView = (ProgressedWebView) findViewById(R.id.webView);
        // Engine setup and the first load happen only inside this callback. If permission is
        // refused, no page is loaded and the options menu is hidden. invalidateOptionsMenu runs in
        // both branches so that onPrepareOptionsMenu reads the final optionsDisabled.
        PermissionUtil.requestPermissions(this, new PermissionUtil.RequestListener() {
            @Override
            public final void onResult(boolean result) {
                if (result) {
                    // For example, version 3.2.0 makes the user agent start with
                    // andrord_wawaface;wawa_version=3.2.0; followed by the engine default.
                    webView.getSettings().setUserAgentString(userAgentTag + webView.getSettings().getUserAgentString());
                    webView.getSettings().setGeolocationEnabled(true);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setDomStorageEnabled(true);
                    webView.getSettings().setSupportZoom(false);
                    // 开启访问本地文件
                    webView.getSettings().setAllowFileAccess(true);
                    webView.getSettings().setUseWideViewPort(true);
                    webView.getSettings().setLoadWithOverviewMode(true);

                    // Stored in a field so that onExtraActivityResult can reach its upload handler
                    // for file chooser results.
                    chromeClient = new AlertEnabledWebChromeClient(WebViewActivity.this, webView);
                    webView.setWebChromeClient(chromeClient);
                    webView.setDownloadListener(new WebViewDownLoadListener());
                    chromeClient.titleListener = new ProgressedWebView.TitleReceivedListener() {
                        @Override
                        public final void onTitleReceived(String webTitle) {
                            if (CheckUtil.isEmpty(webTitle)) {
                                return;
                            }
                            if (!titleSet) {
                                // While the error view is visible, a fixed failure title replaces
                                // the received page title.
                                if (urlLoadError.getVisibility() == View.VISIBLE) {
                                    setTitle(R.string.loaded_fail_title);
                                } else {
                                    setTitle(webTitle);
                                }
                            }
                        }
                    };
                    webView.setWebViewClient(new WebViewClient() {

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            if ("wawa://close".equals(url)) {
                                finish();
                            } else if ("wawa://get_session_key".equals(url)) {
                                if (isWaWaPageLoaded() && UserLoginUtil.checkLogin(WebViewActivity.this)) {
                                    LoginResult result = LoginResultDAO.getSqlManager().getLoginResult();
                                    if (result != null) {
                                        evaluateJs(String.format("set_session_key('%s')", result.getSessionKey()));
                                    }
                                }
                            } else {
                                // The two marker handlers run first; either one returning true
                                // means the link was consumed.
                                if (!handleImagePreview(url) &&
                                        !handleNativeTips(url)) {
                                    // 存在时，校验是否是挖挖服务器的url
                                    if (webView.getUrl() != null && UrisServerDefine.isWaWaServer(webView.getUrl())) {
                                        // Native handling without a web page is tried only when
                                        // the page currently shown is on a WaWa server.
                                        if (NativeUrlParser.handleUrlNoWeb(WebViewActivity.this, url, nativeCallbackHandler)) {
                                            return true;
                                        }
                                    }

                                    // A non-native link is opened only when it starts with the app
                                    // scheme, and that also closes this screen. Any other
                                    // non-native link is not loaded. Exceptions from starting the
                                    // activity are swallowed.
                                    if (!NativeUrlParser.isNativeUrl(url)) {
                                        try {
                                            if (useAppScheme) {
                                                if (!CheckUtil.isEmpty(url) && url.startsWith(appScheme)) {
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                    } else {
                                        // The flag is replaced with 1=1 so the query keeps a valid
                                        // name=value pair. Without the flag, the link becomes the
                                        // field url and is normalized and loaded in this screen.
                                        if (url.contains("new_webview=true")) {
                                            url = url.replace("new_webview=true", "1=1");
                                            WebViewActivity.start(WebViewActivity.this, url);
                                        } else {
                                            WebViewActivity.this.url = url;
                                            onPermissionChanged();
                                        }
                                    }
                                }
                            }
                            return true;
                        }

                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            // Shows the error view; tapping it calls onPermissionChanged again to
                            // retry.
                            setLoadingState(true);
                            super.onReceivedError(view, errorCode, description, failingUrl);
                        }

                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                            // Any SSL error cancels the load; the page is never allowed to
                            // proceed.
                            handler.cancel();
                        }
                    });
                    // The page sees this bridge as the global object android. The pre-KitKat leave
                    // check calls android.confirmLeavePage through it.
                    webView.addJsInterface(new JavaScriptInterface(WebViewActivity.this),
                            "android");
                    urlLoadError.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onPermissionChanged();
                        }
                    });
                    // Created only after permissions are granted. The share path relies on the
                    // options menu, which is hidden when they are refused.
                    shareRecordUtil = new ShareRecordUtil(WebViewActivity.this);

                    setTitle(title);
                    onPermissionChanged();
                } else {
                    optionsDisabled = true;
                }
                invalidateOptionsMenu();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Removed again in onDestroy.
        getWindow().getDecorView().addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * Runs on every layout pass of the window. It searches the view tree for a fixed label text
     * and hides only the first view it finds.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            ArrayList<View> views = new ArrayList<View>();
            getWindow().getDecorView().findViewsWithText(views, "QQ浏览器", View.FIND_VIEWS_WITH_TEXT);
            if (views.size() > 0) {
                views.get(0).setVisibility(View.GONE);
            }
        }
    };

    /**
     * This returns true whenever the marker is present, even if the message is empty and nothing
     * is shown. It returns false only if decoding throws, so the caller goes on to its other
     * handlers. For example, "torvafen_native_tips:Hi%20there" shows "Hi there".
     */
    public static boolean handleNativeTips(String url) {
        if (url.indexOf("torvafen_native_tips:") != -1) {
            try {
                String info = url.substring(url.indexOf("torvafen_native_tips:") + "torvafen_native_tips:".length());
                String decoded = URLDecoder.decode(info, "utf-8");
                if (!CheckUtil.isEmpty(info) && !CheckUtil.isEmpty(decoded)) {
                    AlertUtil.showToast(decoded);
                }
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Decodes the text after the marker and reads it as JSON into WebPic. The preview opens at the
     * last index whose entry equals currentPic, or 0 if none match; for srcList [a, b, a] and
     * currentPic a, pos is 2. Returns true even when the list is empty. Returns false only when
     * decoding, parsing or the loop throws.
     */
    public boolean handleImagePreview(String url) {
        if (url.indexOf("torvafen_image_preview:") != -1) {
            try {
                String info = url.substring(url.indexOf("torvafen_image_preview:") + "torvafen_image_preview:".length());
                info = URLDecoder.decode(info, "utf-8");
                WebPic webPic = JsonUtil.toObject(info, WebPic.class);
                if (webPic != null && webPic.srcList != null && webPic.srcList.size() > 0) {
                    int pos = 0;
                    for (int index = 0; index < webPic.srcList.size(); index++) {
                        if (webPic.currentPic.equals(webPic.srcList.get(index))) {
                            pos = index;
                        }
                    }
                    BasePhotoSwapActivity.startPreview(this, SaveLocalPhotoSwapActivity.class, BasePhotoSwapActivity.toPreviewModels(webPic.srcList), pos);
                }
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }


    @Override
    protected final void onMessageReceived(Message msg) {
        switch (msg.what) {
            case Msg.BL.BL_LOGIN_RESULT:
                if (msg.arg1 == 200 && isWaWaPageLoaded()) {
                    LoginResult result = LoginResultDAO.getSqlManager().getLoginResult();
                    if (result != null) {
                        evaluateJs(String.format("set_session_key('%s')", result.getSessionKey()));
                    }
                }
                break;
        }
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, final Intent intent) {
        if (chromeClient != null) {
            AlertEnabledWebChromeClient.UploadHandler handler = chromeClient.uploadHandler;
            if (handler != null) {
                if (resultCode == Activity.RESULT_CANCELED && handler.fallbackUsed) {
                    handler.fallbackUsed = false;
                } else {
                    Uri result;
                    if (intent != null && resultCode == Activity.RESULT_OK) {
                        result = intent.getData();
                    } else {
                        result = null;
                    }
                    // An OK result with no intent at all is taken as a capture written to
                    // cameraFilePath. If that file exists, it is turned into a Uri and sent to the
                    // media scanner.
                    if (result == null && intent == null && resultCode == Activity.RESULT_OK) {
                        File file = new File(handler.cameraFilePath);
                        if (file.exists()) {
                            result = FileUtils.a(this, file, true);
                            sendBroadcast(
                                            new Intent(
                                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                    result));
                        }
                    }

                    // The callback is answered on this branch even when the result is null. The
                    // handler flags are updated afterwards.
                    handler.filePathCallback.onReceiveValue(result);
                    handler.pending = true;
                    handler.fallbackUsed = false;
                }
            }
        }
    }

    /**
     * Limits session key pushes to pages whose current engine URL is on a WaWa server; before
     * setup it returns false.
     */
    private boolean isWaWaPageLoaded() {
        if (webView == null) {
            return false;
        }
        String currentUrl = webView.getUrl();
        return currentUrl != null && UrisServerDefine.isWaWaServer(currentUrl);
    }

    /**
     * When switching back from the error state, the engine view is cleared first so the retry
     * starts blank. The error view and the data view are always shown opposite to each other.
     */
    private void setLoadingState(boolean loadError) {
        if (!loadError && urlLoadError.getVisibility() == View.VISIBLE) {
            webView.webView.clearView();
        }
        ViewUtil.setVisible(urlLoadError, loadError);
        ViewUtil.setVisible(dataView, !loadError);
    }

    final void onPermissionChanged() {
        setLoadingState(false);

        if (url != null) {
            if (url.contains("__DUID__")) {
                url = url.replaceFirst("__DUID__", DeviceUtil.getDeviceSn(this));
            }
            String lowerCaseUrl = url.toLowerCase(Locale.CHINA);
            if (!lowerCaseUrl.startsWith("http://")
                    && !lowerCaseUrl.startsWith("https://")
                    && !lowerCaseUrl.startsWith("intent://")) {
                url = "http://" + url;
            }
            url = UrisServerDefine.parseUrlHostToIP(url);
        }
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed; checkLeavePage decides between going back in history
        // and finishing.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            checkLeavePage(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (getWindow() != null && getWindow().getDecorView() != null) {
            getWindow().getDecorView().removeOnLayoutChangeListener(layoutChangeListener);
        }
        super.onDestroy();
        // Cleanup errors are swallowed. Each destroy removes every cookie held by the engine's
        // CookieManager.
        try {
            webView.webView.stopLoading();
            webView.loadData("", "text/html", "utf-8");
            webView.destroyWebView();
            CookieSyncManager.createInstance(this.getApplicationContext());
            CookieManager.getInstance().removeAllCookie();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on every prepare. Item id 2 is the one onOptionsItemSelected opens
        // the action dialog for.
        menu.clear();
        if (!optionsDisabled) {
            menu.add(0, 2, 0, R.string.more).setIcon(
                    R.drawable.action_item_more).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void goBack() {
        checkLeavePage(false);
    }

    @Override
    public final void closeActivity() {
        checkLeavePage(true);
    }

    private void goBackOrFinish(boolean closePage) {
        // Finishes when asked to close or when there is no history. Otherwise it steps back one
        // page and makes the inherited close button visible.
        if (closePage || !webView.webView.canGoBack()) {
            finish();
        } else {
            webView.webView.goBack();
            if (closeButton != null) {
                ViewUtil.setVisible(closeButton, true);
            }
            super.updateTitlePadding();
        }
    }

    private void checkLeavePage(final boolean closePage) {
        // From KitKat on, the page answers through evaluateJavascript with a JSON-encoded value.
        // Empty or null means leave. "Unsaved" is read leniently as Unsaved and shown in a dialog.
        // "undefined" or an empty string means leave. A non-string value, or an IOException after
        // logging, also ends in leave.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("confirmLeavePage()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    if (CheckUtil.isEmpty(s) || "null".equals(s)) {
                        goBackOrFinish(closePage);
                        return;
                    }
                    JsonReader reader = new JsonReader(new StringReader(s));

                    try {
                        reader.setLenient(true);
                        if (reader.peek() != JsonToken.NULL && reader.peek() == JsonToken.STRING) {
                            String page = reader.nextString();
                            if (page != null) {
                                if (!CheckUtil.isEmpty(page) && !"undefined".equals(page)) {
                                    // Only the confirm button leaves; cancelling keeps the page
                                    // open.
                                    PromptDialog.showDialog(getFragmentManager(), new PromptDialog.DialogCallback() {
                                        @Override
                                        public final void onConfirm() {
                                            goBackOrFinish(closePage);
                                        }
                                    }, null, null, page, torvafen.android.libary.R.string.ok, torvafen.android.libary.R.string.cancel);
                                } else {
                                    goBackOrFinish(closePage);
                                }
                                return;
                            }
                        }
                    } catch (IOException err) {
                        Log.e("TAG", "IOException", err);
                    } finally {
                        try {
                            reader.close();
                        } catch (IOException ignore) {
                            /* ignored */
                        }
                    }
                    goBackOrFinish(closePage);
                }
            });
            return;
        }
        // Below KitKat, the answer comes back later through JavaScriptInterface.confirmLeavePage.
        // pendingLeave stores the choice for that callback. After 200 ms the delayed runnable
        // leaves anyway, unless the callback removed it first. The runnable is shared, so a second
        // press overwrites pendingLeave.
        webView.loadUrl("javascript:android.confirmLeavePage(confirmLeavePage())");
        delayRunnable.pendingLeave = closePage;
        webView.postDelayed(delayRunnable, 200);
    }

    /**
     * Runs code in the page without reading its result, on any API level.
     */
    final void evaluateJs(String code) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(code, null);
        } else {
            webView.loadUrl("javascript:" + code);
        }
    }

    private class DelayRunnable implements Runnable {
        boolean pendingLeave = false;

        @Override
        public void run() {
            goBackOrFinish(pendingLeave);
        }
    }

    private DelayRunnable delayRunnable = new DelayRunnable();

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (webView != null) {
            webView.webView.onResume();
        }
        super.onResume();
    }

    /**
     * Created while the activity is being built, so it posts to that thread's looper. The bridge
     * methods post here so that clipboard and dialog work leaves the calling thread.
     */
    private final Handler handler = new Handler();

    public class JavaScriptInterface {

        private Context context;

        public JavaScriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        @NotProguard
        public void copyToClipboard(final String text) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Ignores empty text and text of 1024 * 1024 characters or more.
                    if (!CheckUtil.isEmpty(text) && text.length() < 1024 * 1024) {
                        DeviceUtil.copyToClipboard(context, text);
                    }
                }
            });
        }

        @JavascriptInterface
        @NotProguard
        public void confirmLeavePage(final String message) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Cancels the fallback first, then reuses the closePage choice that
                    // checkLeavePage stored in it.
                    webView.removeCallbacks(delayRunnable);
                    final boolean closePage = delayRunnable.pendingLeave;
                    if (CheckUtil.isEmpty(message) || "undefined".equals(message)) {
                        goBackOrFinish(closePage);
                    } else {
                        PromptDialog.showDialog(getFragmentManager(), new PromptDialog.DialogCallback() {
                            @Override
                            public final void onConfirm() {
                                goBackOrFinish(closePage);
                            }
                        }, null, null, message, torvafen.android.libary.R.string.ok, torvafen.android.libary.R.string.cancel);
                    }
                }
            });
        }
    }

    private ShareRecordUtil shareRecordUtil;
    /**
     * In-app sharing opens the native share screen with the title, and with the cleaned URL as
     * both content and link. Every other share type goes to shareRecordUtil, which gets the title
     * as both title and description.
     */
    private final TopicPostActionsDialog.ActionShareCallback shareCallback = new TopicPostActionsDialog.ActionShareCallback() {
        @Override
        public final void onShare(ShareSelectDialog.ShareType shareType) {
            if (shareType == ShareSelectDialog.ShareType.ZONE_INSIDE) {
                Intent intent = new Intent(WebViewActivity.this, ShareNativeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("isWebView", true);
                intent.putExtra("shareDataType", ShareDataType.WEB_VIEW);
                intent.putExtra("shareTitle", getTitleText());
                intent.putExtra("shareContent", getCurrentUrl());
                intent.putExtra("shareUrl", getCurrentUrl());
                startActivity(intent);
            } else {
                shareRecordUtil.sharePlatformWithBitmap(shareType,
                        getCurrentUrl(), getTitleText(), getTitleText(), null, null);
            }
        }
    };

    /**
     * Returns null when the field is null.
     */
    private String getCurrentUrl() {
        // Copied, opened and shared links swap the session key query for from=torvafen and map the
        // IP back to the host name. This uses the stored field, not the page the engine shows.
        return url != null ? UrisServerDefine.reverseParseIpToHost(
                url.replace(Uris.getSessionKeyQuery(), "from=torvafen")) : url;
    }

    /**
     * Copy and open use getCurrentUrl. Refresh reloads the engine's current page and does not
     * repeat the rewrites in onPermissionChanged.
     */
    private final ViewViewActionDialog.WebViewActionListener webViewActionListener = new ViewViewActionDialog.WebViewActionListener() {
        @Override
        public final void onAction(ViewViewActionDialog.WebViewActionType type) {
            switch (type) {
                case COPY_URL:
                    DeviceUtil.copyToClipboard(WebViewActivity.this, getCurrentUrl());
                    break;
                case OPEN_IN_BROWSER:
                    Uri openurl = Uri.parse(getCurrentUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, openurl);
                    startActivity(intent);
                    break;
                case REFRESH:
                    webView.webView.reload();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {
            ViewViewActionDialog dialog = new ViewViewActionDialog(this, shareCallback, webViewActionListener);
            dialog.showDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class WebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Every download is handed to the system as an ACTION_VIEW intent; nothing is saved
            // here.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * With forceRefresh, onSuccess sends a message to other activities, and any error from that
     * call is ignored. onResult expects a String URL, maps its host to an IP and loads it
     * directly. It does not change the url field, so sharing and error retries still use the
     * previous value.
     */
    private NativeUrlParser.CallbackHandler nativeCallbackHandler = new NativeUrlParser.CallbackHandler() {
        @Override
        public final void onSuccess(boolean forceRefresh) {
            if (forceRefresh) {
                try {
                    serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_SCHOOL_READ_PAY_SUCCESS);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public final void onResult(Object result) {
            String url = UrisServerDefine.parseUrlHostToIP((String) result);
            webView.loadUrl(url);
        }
    };
}
