/*
 * Parses a successful HTTP response into an ArrayList of UserReply through JsonUtil.toList and
 * hands it to a listener. On failure the listener receives false and null, after any loading
 * dialog is dismissed.
 */
package com.torvafen.http.api;

import torvafen.android.db.po.UserReply;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class UserHouseResource$1 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String result) {
        if(this.dialog != null) {
            this.dialog.dismissLoading();
        }

        // If no listener is set, the response string is never parsed, and the dismissal is the
        // only effect.
        if(this.listener != null) {
            if(!success) {
                this.listener.onHttpResult(false, null);
            } else {
                ArrayList list = JsonUtil.toList(result, UserReply.class);
                this.listener.onHttpResult(true, list);
            }

        }
    }
}
