/*
 * Passes an HTTP outcome to a String listener after dismissing any set loading dialog: false with
 * null on failure, true with the raw response text on success.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SharedRecordResource$12 implements HttpExecuteResult {
    LoadingDialog dialog = null;

    ExecuteResultListener<String> callback = null;

    @Override
    public void onHttpResult(boolean succeed, String resultJson) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        // With no listener, nothing else happens.
        if (callback != null) {
            if (!succeed)
                callback.onHttpResult(false, null);
            else callback.onHttpResult(true, resultJson);
        }
    }
}
