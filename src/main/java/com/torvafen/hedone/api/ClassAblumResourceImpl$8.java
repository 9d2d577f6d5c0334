package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ClassAlbumDetailResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Callback that parses a successful response as a ClassAlbumDetailResponse for the listener.
 */
public class ClassAblumResourceImpl$8 implements HttpUIExecuter.HttpExecuteResult {

    final ClassAblumResourceImpl impl;

    final LoadingDialog dialog;

    final HttpUIExecuter.ExecuteResultListener listener;


    public ClassAblumResourceImpl$8(final ClassAblumResourceImpl impl, final HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        // No dialog is taken, so the dismiss step never runs.
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String response) {
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        if (this.listener != null) {
            // On failure the listener gets null and the response is not parsed.
            if (!success) {
                this.listener.onHttpResult(false, null);
                return;
            }
            ClassAlbumDetailResponse resoult = (ClassAlbumDetailResponse) JsonUtil.toObject(response, ClassAlbumDetailResponse.class);
            this.listener.onHttpResult(true, resoult);
        }
    }
}
