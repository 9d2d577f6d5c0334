package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Passes the raw response string to the listener unparsed. No parsing happens here.
 */
public class MicroWebsiteResourceImpl$7 implements HttpUIExecuter.HttpExecuteResult {
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;
    final MicroWebsiteResourceImpl resource;
    
    /**
     * Only the listener is passed in, and dialog is set to null.
     */
    public MicroWebsiteResourceImpl$7(final MicroWebsiteResourceImpl resource, final HttpUIExecuter.ExecuteResultListener listener) {
        this.resource = resource;
        this.dialog = null;
        this.listener = listener;
    }
    
    @Override
    public void onHttpResult(final boolean b, final String s) {
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        if (this.listener != null) {
            // On failure the listener gets (false, null) rather than the response text.
            if (!b) {
                this.listener.onHttpResult(false, null);
                return;
            }
            this.listener.onHttpResult(true, s);
        }
    }
}
