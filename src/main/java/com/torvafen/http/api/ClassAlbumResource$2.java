/*
 * Closes any loading dialog, then reports the HTTP result, mapping a successful body to one
 * ClassAlbumDetailResponse, a model taken from the hedone package rather than http.model.
 */
package com.torvafen.http.api;

import com.torvafen.hedone.model.ClassAlbumDetailResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassAlbumResource$2 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;
    
    ClassAlbumResource$2() {
    }
    
    @Override
    public void onHttpResult(boolean z, String str) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            // On failure the listener gets false with null, never a partial or raw body.
            if (!z) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(str, ClassAlbumDetailResponse.class));
            }
        }
    }
}
