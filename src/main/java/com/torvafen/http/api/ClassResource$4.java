/*
 * Passes an HTTP result on: it closes the loading dialog if one is set, then gives the listener
 * false with null on failure, or true with the raw response text. Both fields must be assigned
 * after construction.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassResource$4 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;

    ClassResource$4() {
    }

    @Override
    public void onHttpResult(boolean isSucceed, String result) {
        if(dialog != null) {
            dialog.dismissLoading();
        }

        if(listener != null) {
            if(!isSucceed) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, result);
            }
        }

    }
}
