package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ClassAlbumDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Callback that parses a successful response as a list of ClassAlbumDTO for the listener.
 */
public class ClassAblumResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {

    final ClassAblumResourceImpl impl;

    final LoadingDialog dialog;

    final HttpUIExecuter.ExecuteResultListener listener;


    public ClassAblumResourceImpl$1(final ClassAblumResourceImpl impl, final HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        // No dialog is taken here, so nothing is dismissed.
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String response) {
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        if (this.listener != null) {
            // Failure passes null instead of a list, and the response is not parsed.
            if (!success) {
                this.listener.onHttpResult(false, null);
                return;
            }
            ArrayList<ClassAlbumDTO> resoult = JsonUtil.toList(response, ClassAlbumDTO.class);
            this.listener.onHttpResult(true, resoult);
        }
    }
}
