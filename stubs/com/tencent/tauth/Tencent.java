// Stand-in for QQ and its open SDK (the QQ app and SDK can't be had): a share with a target URL
// is taken by the stand-in QQ and answered complete on the main thread; one without is an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, final Bundle params, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (params.getString("targetUrl") == null) {
                    listener.onError(new UiError(-6, "targetUrl missing", null));
                } else {
                    listener.onComplete(new JSONObject());
                }
            }
        });
    }

    /** Answers come straight to the listener here, so no activity result carries one. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
