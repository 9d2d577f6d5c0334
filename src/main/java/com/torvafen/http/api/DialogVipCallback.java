/*
 * Finishes a request whose reply is one PictureBookVip. It hides the loading dialog if set, then
 * reports false with null, or true with the object parsed by JsonUtil.toObject.
 */
package com.torvafen.http.api;

import torvafen.android.db.po.books.PictureBookVip;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class DialogVipCallback implements HttpUIExecuter.HttpExecuteResult {
    /**
     * Set by package code directly; a null field skips its step.
     */
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String rawContent) {
        if (dialog != null) {
            dialog.dismissLoading();;
        }
        if (listener != null) {
            if (!success) {
                listener.onHttpResult(false, null);
            } else {
                PictureBookVip result = JsonUtil.toObject(rawContent, PictureBookVip.class);
                listener.onHttpResult(true, result);
            }
        }
    }
}
