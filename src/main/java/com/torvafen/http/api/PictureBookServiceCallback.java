/*
 * Finishes a request whose reply is one PictureBookServiceResponse, using a loading dialog
 * supplied at construction. It dismisses the dialog first, then reports false with null, or true
 * with the object parsed by JsonUtil.toObject. The BookResource is only stored.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.PictureBookServiceResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class PictureBookServiceCallback implements HttpUIExecuter.HttpExecuteResult {
    final BookResource resource;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public PictureBookServiceCallback(BookResource resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
        this.resource = resource;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String rawContent) {
        // The dialog is dismissed before the listener runs, so the loading indicator is already
        // hidden when the listener acts. A null dialog skips this.
        if (dialog != null) {
            dialog.dismissLoading();;
        }
        if (listener != null) {
            if (!success) {
                listener.onHttpResult(false, null);
            } else {
                PictureBookServiceResponse result = JsonUtil.toObject(rawContent, PictureBookServiceResponse.class);
                listener.onHttpResult(true, result);
            }
        }
    }

}
