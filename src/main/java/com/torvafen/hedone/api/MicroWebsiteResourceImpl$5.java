package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Passes the raw response string to the listener unparsed, after dismissing the dialog if one is
 * set.
 */
class MicroWebsiteResourceImpl$5 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog val$dialog;
    HttpUIExecuter.ExecuteResultListener val$listener;
    
    @Override
    public void onHttpResult(final boolean b, final String s) {
        if (this.val$dialog != null) {
            this.val$dialog.dismissLoading();
        }
        if (this.val$listener != null) {
            // On failure the listener gets null instead of the text.
            if (!b) {
                this.val$listener.onHttpResult(false, null);
                return;
            }
            this.val$listener.onHttpResult(true, s);
        }
    }
}
