/*
 * Serves BookResource.returnBook. It gives the listener the unparsed reply text: true with the
 * body on success, false with null when the request failed.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ResourceStringCallbackB implements HttpUIExecuter.HttpExecuteResult {
    final BookResource resource;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public ResourceStringCallbackB(BookResource resource, HttpUIExecuter.ExecuteResultListener listener) {
        this.resource = resource;
        // The constructor leaves no way to supply a dialog, so dismissing never happens.
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String rawContent) {
        if (dialog != null) {
            dialog.dismissLoading();;
        }
        if (listener != null) {
            if (!success) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, rawContent);
            }
        }
    }

}
