package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Passes the raw response string to the listener without parsing it, after dismissing the dialog
 * if one is set.
 */
public class MicroWebsiteResourceImpl$4 implements HttpUIExecuter.HttpExecuteResult {
    final LoadingDialog val$dialog;
    final HttpUIExecuter.ExecuteResultListener val$listener;
    final MicroWebsiteResourceImpl this$0;
    
    /**
     * Both the dialog and the listener may be null, and each use checks for that.
     */
    public MicroWebsiteResourceImpl$4(final MicroWebsiteResourceImpl this$0, final LoadingDialog val$dialog, final HttpUIExecuter.ExecuteResultListener val$listener) {
        this.this$0 = this$0;
        this.val$dialog = val$dialog;
        this.val$listener = val$listener;
    }
    
    @Override
    public void onHttpResult(final boolean b, final String s) {
        if (this.val$dialog != null) {
            this.val$dialog.dismissLoading();
        }
        if (this.val$listener != null) {
            // On failure the listener gets null rather than the response text.
            if (!b) {
                this.val$listener.onHttpResult(false, null);
                return;
            }
            this.val$listener.onHttpResult(true, s);
        }
    }
}
