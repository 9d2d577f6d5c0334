// Stand-in for X5's WebViewClient (the X5 SDK is not used here): the platform WebView's client
// events are handed on to it with the X5-style view.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

public class WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onLoadResource(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    android.webkit.WebViewClient platform(final WebView x5) {
        final WebViewClient c = this;
        return new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView v, String url) {
                return c.shouldOverrideUrlLoading(x5, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView v, String url, Bitmap favicon) {
                c.onPageStarted(x5, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView v, String url) {
                c.onPageFinished(x5, url);
            }

            @Override
            public void onLoadResource(android.webkit.WebView v, String url) {
                c.onLoadResource(x5, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView v, int errorCode, String description, String failingUrl) {
                c.onReceivedError(x5, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView v, final android.webkit.SslErrorHandler h, final android.net.http.SslError e) {
                c.onReceivedSslError(x5, new SslErrorHandler() {
                    @Override
                    public void proceed() {
                        h.proceed();
                    }

                    @Override
                    public void cancel() {
                        h.cancel();
                    }
                }, new SslError() {
                    @Override
                    public int getPrimaryError() {
                        return e.getPrimaryError();
                    }

                    @Override
                    public String getUrl() {
                        return e.getUrl();
                    }
                });
            }
        };
    }
}
