/*
 * Closes the loading dialog if one is set. It then reports failure to the listener as false with
 * null, or on success passes the raw response text through without parsing.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class MicroWebsiteResourceImpl$5 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;
    
    @Override
    public void onHttpResult(final boolean b, final String s) {
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        if (this.listener != null) {
            if (!b) {
                this.listener.onHttpResult(false, null);
                return;
            }
            this.listener.onHttpResult(true, s);
        }
    }
}
