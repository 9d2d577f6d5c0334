/*
 * Relays a finished HTTP call to a listener without parsing it. The dialog, if set, is dismissed
 * first; the listener then gets (false, null) on failure or (true, response text) on success.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassAblumResourceImpl$11 implements HttpUIExecuter.HttpExecuteResult {


    LoadingDialog dialog;

    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String response) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (this.listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
                return;
            }
            String result = response;
            listener.onHttpResult(true, result);
        }
    }


}
