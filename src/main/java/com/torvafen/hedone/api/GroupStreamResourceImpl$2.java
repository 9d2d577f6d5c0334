/*
 * Handles the outcome of a group-stream HTTP call. It first closes the loading dialog if one is
 * set. Then, if a listener is set, it reports failure as false with null, or parses the response
 * text as JSON into a ContentEntityContentResult and passes it on.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ContentEntityContentResult;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Both fields are package-private and not assigned here, so each stays null unless set from the
 * same package; when null, that step is skipped.
 */
class GroupStreamResourceImpl$2 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(final boolean b, final String s) {
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        if (this.listener != null) {
            if (!b) {
                this.listener.onHttpResult(false, null);
                return;
            }
            this.listener.onHttpResult(true, JsonUtil.toObject(s, ContentEntityContentResult.class));
        }
    }
}
