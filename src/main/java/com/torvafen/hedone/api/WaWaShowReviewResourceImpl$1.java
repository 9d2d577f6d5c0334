package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class WaWaShowReviewResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {
    final WaWaShowReviewResourceImpl impl;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    /**
     * Takes no listener or dialog; both fields are fixed to null, so a response of either kind is
     * not passed anywhere.
     */
    public WaWaShowReviewResourceImpl$1(WaWaShowReviewResourceImpl resourceImpl) {
        impl = resourceImpl;
        dialog = null;
        listener = null;
    }

    @Override
    public void onHttpResult(boolean success, String s) {
        if (dialog != null)
            dialog.dismissLoading();
        if (listener != null)
            if (!success)
                listener.onHttpResult(false, null);
            else
                listener.onHttpResult(true, s);
    }
}
