package torvafen.android.libary.view.webview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * An AlertEnabledWebChromeClient that plays a page's video full screen: the video's view takes
 * the page's place (nonVideoLayout) in videoLayout, with loadingView shown while it buffers. It
 * tells fullscreenListener when that toggles and progressListener how far the page has loaded.
 */
public class VideoWebChromeClient extends AlertEnabledWebChromeClient {

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    public interface ProgressListener {
        void onProgressChanged(int progress);
    }

    public ToggledFullscreenCallback fullscreenListener;
    public ProgressListener progressListener;

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private IX5WebChromeClient.CustomViewCallback videoCallback;

    public VideoWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, WebView webView) {
        super(webView.getContext() instanceof Activity ? (Activity) webView.getContext() : null, null);
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressListener != null) {
            progressListener.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        videoCallback = callback;
        nonVideoLayout.setVisibility(View.INVISIBLE);
        videoLayout.addView(loadingView);
        videoLayout.addView(view);
        videoLayout.setVisibility(View.VISIBLE);
        if (fullscreenListener != null) {
            fullscreenListener.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        videoLayout.setVisibility(View.INVISIBLE);
        videoLayout.removeAllViews();
        nonVideoLayout.setVisibility(View.VISIBLE);
        if (videoCallback != null) {
            videoCallback.onCustomViewHidden();
            videoCallback = null;
        }
        if (fullscreenListener != null) {
            fullscreenListener.toggledFullscreen(false);
        }
    }
}
