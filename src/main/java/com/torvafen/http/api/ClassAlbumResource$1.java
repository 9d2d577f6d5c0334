/*
 * Closes any loading dialog, then reports the HTTP result to the listener, converting a successful
 * body into a list of ClassAlbumSimpleDTO items.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.ClassAlbumSimpleDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassAlbumResource$1 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;
    
    ClassAlbumResource$1() {
    }
    
    @Override
    public void onHttpResult(boolean z, String str) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        // Both fields are optional: a missing dialog skips dismissal and a missing listener
        // discards the result without error.
        if (listener != null) {
            if (!z) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toList(str, ClassAlbumSimpleDTO.class));
            }
        }
    }
}
