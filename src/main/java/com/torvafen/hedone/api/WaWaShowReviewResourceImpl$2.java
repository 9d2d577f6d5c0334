package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class WaWaShowReviewResourceImpl$2 implements HttpUIExecuter.HttpExecuteResult {
    final WaWaShowReviewResourceImpl impl;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    /**
     * Dialog and listener are both set to null here, so onHttpResult checks both and ends without
     * reporting the result.
     */
    public WaWaShowReviewResourceImpl$2(WaWaShowReviewResourceImpl resourceImpl) {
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
