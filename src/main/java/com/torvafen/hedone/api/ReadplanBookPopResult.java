/*
 * Hands a request's outcome to the listener field: on success the JSON text parsed as a
 * ReadPlanBookPopResp, on failure false and null.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ReadPlanBookPopResp;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ReadplanBookPopResult implements HttpUIExecuter.HttpExecuteResult {

    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String result) {
        if(dialog != null) dialog.dismissLoading();
        // With no listener the result is dropped, though the dialog has already been closed.
        if(listener == null) return;
        if (!success){
            listener.onHttpResult(false, null);
            return;
        }
        listener.onHttpResult(true, JsonUtil.toObject(result, ReadPlanBookPopResp.class));
    }

}
