package com.torvafen.hedone.api;

import com.torvafen.hedone.model.MicroWebsiteResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Dismisses the dialog, if any, and then gives the listener a parsed MicroWebsiteResponse.
 */
public class MicroWebsiteResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;
    final MicroWebsiteResourceImpl resource;
    
    /**
     * Both the dialog and the listener may be null, and each use checks for that.
     */
    public MicroWebsiteResourceImpl$1(final MicroWebsiteResourceImpl resource, final LoadingDialog dialog, final HttpUIExecuter.ExecuteResultListener listener) {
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
            // On failure the listener gets (false, null) and parsing is skipped.
            if (!b) {
                this.listener.onHttpResult(false, null);
                return;
            }
            this.listener.onHttpResult(true, JsonUtil.toObject(s, MicroWebsiteResponse.class));
        }
    }
}
