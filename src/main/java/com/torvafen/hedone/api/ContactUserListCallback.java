/*
 * Hands the listener the body of a successful request parsed as a list of contact users, or null
 * when the request failed; the blacklist request in ContactUserResourceImpl uses it. The isOk flag
 * is passed through unchanged in both cases.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ContactUser;

import java.util.List;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ContactUserListCallback implements HttpExecuteResult {
    final ContactUserResourceImpl impl;
    final LoadingDialog dialog;
    final ExecuteResultListener<List<ContactUser>> listener;

    public ContactUserListCallback(ContactUserResourceImpl impl, ExecuteResultListener<List<ContactUser>> listener) {
        this.impl = impl;
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean isOk, String data) {
        if (dialog != null) dialog.dismissLoading();
        if (listener != null) {
            if (!isOk) {
                listener.onHttpResult(isOk, null);
            } else {
                // Parsing happens only on success, so the body of a failed request is never read.
                List<ContactUser> result = JsonUtil.toList(data, ContactUser.class);
                listener.onHttpResult(isOk, result);
            }
        }
    }

}
