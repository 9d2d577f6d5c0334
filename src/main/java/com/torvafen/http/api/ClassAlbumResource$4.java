/*
 * Dismisses any loading dialog, then relays the request outcome: true with the raw body, or false
 * with null.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassAlbumResource$4 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;
    
    ClassAlbumResource$4() {
    }
    
    @Override
    public void onHttpResult(boolean z, String str) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        // Dialog dismissal does not depend on a listener being set, so the dialog closes even when
        // nobody receives the result.
        if (listener != null) {
            if (!z) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, str);
            }
        }
    }
}
