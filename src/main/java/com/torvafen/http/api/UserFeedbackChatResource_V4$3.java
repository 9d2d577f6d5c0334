/*
 * Parses a successful HTTP response into one UserFeedbackChat via JsonUtil.toObject for a
 * listener. Failures arrive as false with null, after any loading dialog is dismissed.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.UserFeedbackChat;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class UserFeedbackChatResource_V4$3 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;

    /**
     * Sets nothing, so both fields start null. If neither is assigned from within the package, a
     * callback does nothing at all.
     */
    UserFeedbackChatResource_V4$3() {
    }

    @Override
    public void onHttpResult(boolean success, String result) {
        if(this.dialog != null) {
            this.dialog.dismissLoading();
        }

        if(this.listener != null) {
            if(!success) {
                this.listener.onHttpResult(false, null);
            } else {
                this.listener.onHttpResult(true, JsonUtil.toObject(result, UserFeedbackChat.class));
            }

        }
    }
}
