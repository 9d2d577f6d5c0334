// Stand-in for X5's WebSettings (the X5 SDK is not used here): over the platform WebView's settings.
package com.tencent.smtt.sdk;

public class WebSettings {
    public enum RenderPriority {
        NORMAL, HIGH, LOW
    }

    private final android.webkit.WebSettings s;

    WebSettings(android.webkit.WebSettings s) {
        this.s = s;
    }

    public void setUserAgentString(String ua) {
        s.setUserAgentString(ua);
    }

    public String getUserAgentString() {
        return s.getUserAgentString();
    }

    public void setGeolocationEnabled(boolean on) {
        s.setGeolocationEnabled(on);
    }

    public void setJavaScriptEnabled(boolean on) {
        s.setJavaScriptEnabled(on);
    }

    public void setDomStorageEnabled(boolean on) {
        s.setDomStorageEnabled(on);
    }

    public void setSupportZoom(boolean on) {
        s.setSupportZoom(on);
    }

    public void setAllowFileAccess(boolean on) {
        s.setAllowFileAccess(on);
    }

    public void setUseWideViewPort(boolean on) {
        s.setUseWideViewPort(on);
    }

    public void setLoadWithOverviewMode(boolean on) {
        s.setLoadWithOverviewMode(on);
    }

    public void setBlockNetworkImage(boolean on) {
        s.setBlockNetworkImage(on);
    }

    // The platform WebView has no render priority and no app cache any more: kept as set.
    RenderPriority renderPriority = RenderPriority.NORMAL;
    boolean appCacheEnabled;

    public void setRenderPriority(RenderPriority priority) {
        renderPriority = priority;
    }

    public void setAppCacheEnabled(boolean on) {
        appCacheEnabled = on;
    }
}
