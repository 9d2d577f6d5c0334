/*
 * Callback that ends a request whose reply is a UserCardResponse. It hides the loading dialog
 * first, then tells the listener the outcome: false with null on failure, or true with the object
 * parsed from JSON.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.UserCardResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SchoolMgmtResourceImpl$6 implements HttpUIExecuter.HttpExecuteResult {
    /**
     * Both fields are package-visible and there are no constructor arguments, so the creator sets
     * them before the request runs. A null dialog or a null listener just skips that step.
     */
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;

    SchoolMgmtResourceImpl$6() {
    }

    @Override // torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult
    public void onHttpResult(boolean success, String response) {
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        if (this.listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
                return;
            }
            UserCardResponse result = JsonUtil.toObject(response, UserCardResponse.class);
            this.listener.onHttpResult(true, result);
        }
    }
}
