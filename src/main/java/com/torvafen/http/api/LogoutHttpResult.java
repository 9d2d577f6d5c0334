/*
 * Dismisses the loading dialog, then relays the raw response string to the listener unparsed on
 * success, or null on failure.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class LogoutHttpResult implements HttpUIExecuter.HttpExecuteResult {
    HttpUIExecuter.ExecuteResultListener listener;
    LoadingDialog loadingDialog;

    @Override
    public void onHttpResult(boolean result, String response) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!result) {
                // A failed call passes null, so the listener reads the flag rather than the
                // payload.
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, response);
            }
        }
    }
}
