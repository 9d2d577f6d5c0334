/*
 * Turns a finished HTTP call into a typed listener callback. The loading dialog, if set, is
 * dismissed first, even when there is no listener. After that, a failure reaches the listener as
 * (false, null), and a success reaches it as (true, result), with the JSON body parsed into a
 * ClassAlbumDetailResponse.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ClassAlbumDetailResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassAblumResourceImpl$10 implements HttpUIExecuter.HttpExecuteResult {


    LoadingDialog dialog;

    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String response) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (this.listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
                return;
            }
            ClassAlbumDetailResponse result = JsonUtil.toObject(response, ClassAlbumDetailResponse.class);
            listener.onHttpResult(true, result);
        }
    }


}
