/*
 * Closes the loading dialog, if any, after an HTTP call. It then gives the listener null when the
 * call failed, or the reply parsed from JSON into a PicItem when it succeeded. The fields are
 * package-private and unset here.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.PicItem;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class XcxpbPicItemCallback implements HttpUIExecuter.HttpExecuteResult {
    
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean isSuccess, String content) {
        if (null != dialog) {
            dialog.dismissLoading();
        }
        if (null != listener) {
            if (!isSuccess) {
                listener.onHttpResult(false, null);
                return;
            }
            listener.onHttpResult(true, JsonUtil.toObject(content, PicItem.class));
        }
    }

}
