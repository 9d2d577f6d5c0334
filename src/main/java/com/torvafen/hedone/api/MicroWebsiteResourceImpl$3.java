package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * On success the listener receives whatever CheckUtil.parseResult makes of the response text.
 */
public class MicroWebsiteResourceImpl$3 implements HttpUIExecuter.HttpExecuteResult {
    final LoadingDialog val$dialog;
    final HttpUIExecuter.ExecuteResultListener val$listener;
    final MicroWebsiteResourceImpl this$0;
    
    /**
     * Only the listener is passed in, and val$dialog is set to null.
     */
    public MicroWebsiteResourceImpl$3(final MicroWebsiteResourceImpl this$0, final HttpUIExecuter.ExecuteResultListener val$listener) {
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
            // On failure the listener gets (false, null) and parseResult is never called.
            if (!b) {
                this.val$listener.onHttpResult(false, null);
                return;
            }
            this.val$listener.onHttpResult(true, CheckUtil.parseResult(s));
        }
    }
}
