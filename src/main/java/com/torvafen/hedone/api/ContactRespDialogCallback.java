/*
 * Parses an HTTP result into a ContactResp for a listener after closing a loading dialog. It has
 * no constructor: code in the same package sets the dialog and listener fields directly before
 * passing the callback to the executor, and either may be left null.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ContactResp;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ContactRespDialogCallback implements HttpExecuteResult {
    LoadingDialog dialog;
    ExecuteResultListener<ContactResp> listener;

    @Override
    public void onHttpResult(boolean isOk, String data) {
        if (dialog != null) dialog.dismissLoading();
        if (listener != null) {
            if (!isOk) {
                listener.onHttpResult(isOk, null);
            } else {
                ContactResp result = JsonUtil.toObject(data, ContactResp.class);
                listener.onHttpResult(isOk, result);
            }
        }
    }

}
