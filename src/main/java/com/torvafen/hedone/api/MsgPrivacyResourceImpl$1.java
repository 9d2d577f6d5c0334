package com.torvafen.hedone.api;

import com.torvafen.hedone.model.PrivacyResp;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Dismisses the dialog, if any, and then gives the listener a parsed PrivacyResp.
 */
public class MsgPrivacyResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;
    final MsgPrivacyResourceImpl impl;
    
    /**
     * Both the dialog and the listener may be null, and each use checks for that.
     */
    public MsgPrivacyResourceImpl$1(final MsgPrivacyResourceImpl impl, final LoadingDialog dialog, final HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = dialog;
        this.listener = listener;
    }
    
    @Override
    public void onHttpResult(final boolean b, final String s) {
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        if (this.listener != null) {
            // On failure the listener gets (false, null) and the response text is never parsed.
            if (!b) {
                this.listener.onHttpResult(false, null);
                return;
            }
            this.listener.onHttpResult(true, JsonUtil.toObject(s, PrivacyResp.class));
        }
    }
}
