package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Passes the response body through as a String. A failure gives null.
 */
public class SharedRecordResource$16 implements HttpExecuteResult {
    final SharedRecordResource owner;

    /**
     * The dialog is always null here, so no dismissal happens and only the listener sees the
     * result. The listener may be null.
     */
    public SharedRecordResource$16(SharedRecordResource owner, final ExecuteResultListener<String> listener) {
        this.owner = owner;
        dialog = null;
        callback = listener;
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
