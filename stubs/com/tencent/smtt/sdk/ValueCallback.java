// Stand-in for X5's ValueCallback (the X5 SDK is not used here): the platform callback.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
