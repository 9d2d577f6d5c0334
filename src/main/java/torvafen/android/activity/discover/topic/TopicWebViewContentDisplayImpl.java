/*
 * Shows a topic post's body in a WebView through a WebViewAttacher. It registers itself as the
 * attacher's load-status and inject listener and passes load status on to the listener given in
 * initWebView. initWebView must run before showPostDetail, because it creates the attacher and
 * looks up the view. The first detail attaches the view to the post's URL with a width parameter
 * added; later details only reload the page.
 */
package torvafen.android.activity.discover.topic;

import android.app.Activity;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.torvafen.hedone.model.TopicPostDetailResponse;

import torvafen.android.activity.R;
import torvafen.android.libary.AliImageRule;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.util.video.SimpleExoPlayerView;
import torvafen.android.view.layout.VideoLayout;
import torvafen.android.view.web.IWebView;
import torvafen.android.view.web.LoadStatus;
import torvafen.android.view.web.LoadStatusListener;
import torvafen.android.view.web.WebViewAttacher;
import torvafen.android.view.web.WebViewShouldInjectLoadingListener;

public class TopicWebViewContentDisplayImpl implements TopicContentDisplay, IWebView, LoadStatusListener, WebViewShouldInjectLoadingListener {
    private WebViewAttacher attacher;
    private WebView webView;
    private TopicPostDetailResponse detail;
    private LoadStatusListener loadStatusListener;

    @Override
    public void initWebView(Activity activity, View parentView, LoadStatusListener listener) {
        loadStatusListener = listener;
        attacher = new WebViewAttacher(true,activity);
        attacher.loadStatusListener = this;
        attacher.injectListener = this;
        webView = (WebView)parentView.findViewById(R.id.webView);
    }

    @Override
    public void showPostDetail(TopicPostDetailResponse detail) {
        // The new detail is stored either way. A first call that returns early at the check below
        // still sends every later call to the reload branch.
        boolean isFirstTime = this.detail == null;
        this.detail = detail;

        if(isFirstTime)
        {
            WebView view = this.webView;
            String loadUrl = detail.loadUrl;
            int screenWidth = AliImageRule.getResolution();
            if(view == null||CheckUtil.isEmpty(loadUrl))
                return;
            // Adds "width" with "&" when the URL already has a query, otherwise with "?". With a
            // value of 720, ".../post?id=5" becomes ".../post?id=5&width=720" and ".../post"
            // becomes ".../post?width=720".
            boolean hasArg = loadUrl.contains("?");
            if(hasArg)
                loadUrl += "&";
            else
                loadUrl += "?";
            loadUrl += "width="+screenWidth;
            attacher.attachWebView(view, loadUrl);
        }
        else
        {
            attacher.loadPage();
        }
    }

    /**
     * The video and audio hooks do nothing in this web-based display.
     */
    @Override
    public void setVideoShareListener(SimpleExoPlayerView.OnVideoShareListen onVideoShareListen) {
    }

    @Override
    public void setPauseAudioListener(VideoLayout.PauseServiceAudioListener pauseServiceAudioListener) {

    }

    @Override
    public void onRefresh() {
        attacher.pause();
    }

    @Override
    public void showLoading() {
        attacher.resume();
    }

    @Override
    public void hideLoading() {
        attacher.destroy();
    }

    @Override
    public void onDestroyView() {
        attacher.loadPage();
    }

    @Override
    public boolean interceptUrl(String urlString) {
        // Returning false lets every URL load without being intercepted.
        return false;
    }

    @Override
    public void onLoadStatusChanged(LoadStatus status) {
        // The outer listener may be null if initWebView was given none, so it is checked before
        // each status is passed on.
        if(loadStatusListener != null)
            loadStatusListener.onLoadStatusChanged(status);
    }
}
