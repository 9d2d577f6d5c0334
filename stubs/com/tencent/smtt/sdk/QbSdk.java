// Stand-in for Tencent X5's QbSdk (the X5 core is downloaded from its maker's servers, which this
// build never does): no core is fetched; the system WebView serves, so init answers at once that
// the views are not X5.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    private static boolean inited;

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5);
    }

    public static boolean isTbsCoreInited() {
        return inited;
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        inited = true;
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
