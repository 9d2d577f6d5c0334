/*
 * Finishes a request whose reply is one PictureBookDetailResponse. It dismisses the loading dialog
 * if present, then passes the listener false with null, or true with the object parsed by
 * JsonUtil.toObject.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.PictureBookDetailResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class DialogDetailCallback implements HttpUIExecuter.HttpExecuteResult {
    /**
     * Assigned by callers in this package; either may stay null and its step is then skipped.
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
                PictureBookDetailResponse result = JsonUtil.toObject(rawContent, PictureBookDetailResponse.class);
                listener.onHttpResult(true, result);
            }
        }
    }
}
