/*
 * Receives the outcome of an HTTP request, closes an optional loading dialog and hands the
 * listener either null on failure or the response body parsed as a list of contact groups. Unlike
 * several sibling callbacks, it takes the dialog from its constructor, so whoever showed the
 * dialog passes it here to have it dismissed.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ContactGroup;

import java.util.List;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ContactGroupListCallback implements HttpExecuteResult {
    final ContactUserResourceImpl impl;
    final LoadingDialog dialog;
    final ExecuteResultListener<List<ContactGroup>> listener;

    public ContactGroupListCallback(ContactUserResourceImpl impl, LoadingDialog dialog, ExecuteResultListener<List<ContactGroup>> listener) {
        this.impl = impl;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean isOk, String data) {
        // Dismissed before the listener runs, so the dialog closes whether the request failed or
        // succeeded.
        if (dialog != null) dialog.dismissLoading();
        if (listener != null) {
            if (!isOk) {
                listener.onHttpResult(isOk, null);
            } else {
                List<ContactGroup> result = JsonUtil.toList(data, ContactGroup.class);
                listener.onHttpResult(isOk, result);
            }
        }
    }

}
