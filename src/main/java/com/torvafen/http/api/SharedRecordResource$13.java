package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Passes the response body through as a String. A failure gives null.
 */
public class SharedRecordResource$13 implements HttpExecuteResult {
    final SharedRecordResource owner;

    /**
     * The caller's dialog is kept so it is dismissed when the response arrives, whether or not the
     * request succeeded. Either argument may be null.
     */
    public SharedRecordResource$13(SharedRecordResource owner, final LoadingDialog dialog, final ExecuteResultListener<String> listener) {
        this.owner = owner;
        this.dialog = dialog;
        this.callback = listener;
    }

    final LoadingDialog dialog;

    final ExecuteResultListener<String> callback;

    @Override
    public void onHttpResult(boolean succeed, String resultJson) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (callback != null) {
            if (!succeed)
                callback.onHttpResult(false, null);
            else callback.onHttpResult(true, resultJson);
        }
    }
}
