/*
 * Converts a successful HTTP response into a list of HotRoute for the listener and passes null
 * when the request failed. It is the callback for the hot label request in
 * ContentLabelResourceImpl, which supplies no dialog.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.HotRoute;

import java.util.List;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class HotRouteListCallback implements HttpExecuteResult {
    final ContentLabelResourceImpl impl;
    final LoadingDialog dialog;
    final ExecuteResultListener<List<HotRoute>> listener;

    public HotRouteListCallback(ContentLabelResourceImpl impl, ExecuteResultListener<List<HotRoute>> listener) {
        this.impl = impl;
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean isOk, String data) {
        if (dialog != null) dialog.dismissLoading();
        if (listener != null) {
            if (!isOk) {
                listener.onHttpResult(isOk, null);
            } else {
                // Parsing runs only for a successful request; the isOk flag is forwarded unchanged
                // either way.
                List<HotRoute> result = JsonUtil.toList(data, HotRoute.class);
                listener.onHttpResult(isOk, result);
            }
        }
    }

}
