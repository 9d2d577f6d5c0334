/*
 * Parses a successful response into one CloudAlbumResponse and passes it with true to the
 * listener. A failed request yields (false, null).
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.CloudAlbumResponse;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 云相册
 */
public class CloudAlbumResult implements HttpExecuteResult {
    final FamilySquareResourceImpl impl;
    final LoadingDialog dialog;
    final ExecuteResultListener listener;

    public CloudAlbumResult(FamilySquareResourceImpl impl, final ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = null;
        this.listener = listener;
    }

    /**
     * The body is parsed only on success and is not read on failure. Without a listener the
     * response is discarded.
     */
    @Override
    public void onHttpResult(boolean successed, String jsonData) {
        if (dialog != null)
            dialog.dismissLoading();
        if (listener != null) {
            if (!successed) {
                listener.onHttpResult(false, null);
            } else {
                CloudAlbumResponse resp = JsonUtil.toObject(jsonData, CloudAlbumResponse.class);
                listener.onHttpResult(true, resp);
            }
        }
    }
}
