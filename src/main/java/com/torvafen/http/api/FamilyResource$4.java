/*
 * Dismisses the loading dialog when set and reports only whether the call worked: the listener
 * gets true or false, with null as the payload either way.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class FamilyResource$4 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;
    
    @Override
    public void onHttpResult(boolean isSuccess, String result) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            if (!isSuccess) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, null);
            }
        }
    }
}
