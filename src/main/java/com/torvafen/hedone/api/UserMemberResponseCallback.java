/*
 * Parses a successful response into a UserMemberResponse for the listener and passes null when the
 * request failed. FamilyResourceImpl creates it and assigns the listener field directly, leaving
 * the dialog field unset; both fields are package-private so same-package code can fill them after
 * construction.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.UserMemberResponse;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class UserMemberResponseCallback implements HttpExecuteResult {
    LoadingDialog dialog;
    ExecuteResultListener<UserMemberResponse> listener;

    @Override
    public void onHttpResult(boolean isOk, String data) {
        if (dialog != null) dialog.dismissLoading();
        if (listener != null) {
            if (!isOk) {
                listener.onHttpResult(isOk, null);
            } else {
                UserMemberResponse result = JsonUtil.toObject(data, UserMemberResponse.class);
                listener.onHttpResult(isOk, result);
            }
        }
    }

}
