package com.torvafen.hedone.api;

import com.torvafen.hedone.model.HomePageResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Parses a successful response into a HomePageResponse and hands it to the listener.
 */
public class HomePageResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {
    final LoadingDialog val$dialog;
    final HttpUIExecuter.ExecuteResultListener val$listener;
    final HomePageResourceImpl this$0;
    
    /**
     * Only the listener is passed in, and val$dialog is set to null.
     */
    public HomePageResourceImpl$1(final HomePageResourceImpl this$0, final HttpUIExecuter.ExecuteResultListener val$listener) {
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
            // On failure the listener gets (false, null) and the response text is never parsed.
            if (!b) {
                this.val$listener.onHttpResult(false, null);
                return;
            }
            this.val$listener.onHttpResult(true, JsonUtil.toObject(s, HomePageResponse.class));
        }
    }
}
