package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Passes the raw response string to the listener unparsed, after dismissing the dialog if one is
 * set.
 */
public class MicroWebsiteResourceImpl$6 implements HttpUIExecuter.HttpExecuteResult {
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;
    final MicroWebsiteResourceImpl resource;
    
    /**
     * Both the dialog and the listener may be null, and each use checks for that.
     */
    public MicroWebsiteResourceImpl$6(final MicroWebsiteResourceImpl resource, final LoadingDialog dialog, final HttpUIExecuter.ExecuteResultListener listener) {
        this.resource = resource;
        this.dialog = dialog;
        this.listener = listener;
    }
    
    @Override
    public void onHttpResult(final boolean b, final String s) {
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        if (this.listener != null) {
            // On failure the listener gets null rather than the response text.
            if (!b) {
                this.listener.onHttpResult(false, null);
                return;
            }
            this.listener.onHttpResult(true, s);
        }
    }
}
