/*
 * Dismisses any loading dialog and passes the listener the unparsed response text on success, or
 * null on failure.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassAlbumResource$3 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;
    
    ClassAlbumResource$3() {
    }
    
    @Override
    public void onHttpResult(boolean z, String str) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!z) {
                listener.onHttpResult(false, null);
            } else {
                // No parsing happens here, so the caller decodes the string itself.
                listener.onHttpResult(true, str);
            }
        }
    }
}
