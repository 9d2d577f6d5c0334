// Stand-in for X5's DownloadListener (the X5 SDK is not used here): the platform listener.
package com.tencent.smtt.sdk;

public interface DownloadListener extends android.webkit.DownloadListener {
}
