package com.torvafen.hedone.api;

import com.torvafen.hedone.model.RecruitChildDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Dismisses the dialog, if any, and then gives the listener a list of RecruitChildDTO parsed from
 * the response.
 */
public class MicroWebsiteResourceImpl$2 implements HttpUIExecuter.HttpExecuteResult {
    final LoadingDialog val$dialog;
    final HttpUIExecuter.ExecuteResultListener val$listener;
    final MicroWebsiteResourceImpl this$0;
    
    /**
     * Both the dialog and the listener may be null, and each use checks for that.
     */
    public MicroWebsiteResourceImpl$2(final MicroWebsiteResourceImpl this$0, final LoadingDialog val$dialog, final HttpUIExecuter.ExecuteResultListener val$listener) {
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
            // On failure the listener gets (false, null) and no list is built.
            if (!b) {
                this.val$listener.onHttpResult(false, null);
                return;
            }
            this.val$listener.onHttpResult(true, JsonUtil.toList(s, RecruitChildDTO.class));
        }
    }
}
