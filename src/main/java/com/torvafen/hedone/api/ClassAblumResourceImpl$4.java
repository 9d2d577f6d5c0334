/*
 * Relays a finished HTTP call to a listener unparsed. The dialog, if set, is closed first; the
 * listener then gets (false, null) on failure or (true, response) on success.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassAblumResourceImpl$4 implements HttpUIExecuter.HttpExecuteResult {

    LoadingDialog dialog;

    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String response) {
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        if (this.listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
                return;
            }
            listener.onHttpResult(true, response);
        }
    }


}
