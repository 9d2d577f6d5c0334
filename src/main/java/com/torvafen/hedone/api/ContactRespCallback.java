/*
 * Turns an HTTP result into a ContactResp for a listener: on failure the listener gets null, and
 * on success the body is parsed as one JSON object. The contact list request in
 * ContactUserResourceImpl passes itself and its listener here.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ContactResp;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ContactRespCallback implements HttpExecuteResult {
    final ContactUserResourceImpl impl;
    final LoadingDialog dialog;
    final ExecuteResultListener<ContactResp> listener;

    public ContactRespCallback(ContactUserResourceImpl impl, ExecuteResultListener<ContactResp> listener) {
        this.impl = impl;
        // The constructor takes no dialog, so this field is null and this callback closes no
        // loading dialog.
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
                ContactResp result = JsonUtil.toObject(data, ContactResp.class);
                listener.onHttpResult(isOk, result);
            }
        }
    }

}
