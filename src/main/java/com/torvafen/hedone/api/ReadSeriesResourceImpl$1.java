/*
 * Relays the outcome of a series-page HTTP request. It first dismisses a loading dialog if one is
 * set, then hands the listener either false with null or true with the response parsed as a
 * SeriesPageResp.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.SeriesPageResp;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ReadSeriesResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {
    HttpUIExecuter.ExecuteResultListener listener;
    LoadingDialog loadingDialog;

    @Override
    public void onHttpResult(boolean isSucceed, String serverResp) {
        if (loadingDialog != null)
            loadingDialog.dismissLoading();
        // With no listener set, the response is dropped without being parsed.
        if (listener != null) {
            if (!isSucceed) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(serverResp, SeriesPageResp.class));
            }
        }
    }

}
