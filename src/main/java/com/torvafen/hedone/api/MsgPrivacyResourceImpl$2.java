package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Passes the raw response string to the listener unparsed. No parsing happens here.
 */
public class MsgPrivacyResourceImpl$2 implements HttpUIExecuter.HttpExecuteResult {
    final LoadingDialog val$dialog;
    final HttpUIExecuter.ExecuteResultListener val$listener;
    final MsgPrivacyResourceImpl this$0;
    
    /**
     * Only the listener is passed in, and val$dialog is set to null.
     */
    public MsgPrivacyResourceImpl$2(final MsgPrivacyResourceImpl this$0, final HttpUIExecuter.ExecuteResultListener val$listener) {
        this.this$0 = this$0;
        this.val$dialog = null;
        this.val$listener = val$listener;
    }
    
    @Override
    public void onHttpResult(final boolean b, final String s) {
        if (this.val$dialog != null) {
            this.val$dialog.dismissLoading();
        }
        if (this.val$listener != null) {
            // On failure the listener gets (false, null) rather than the response text.
            if (!b) {
                this.val$listener.onHttpResult(false, null);
                return;
            }
            this.val$listener.onHttpResult(true, s);
        }
    }
}
