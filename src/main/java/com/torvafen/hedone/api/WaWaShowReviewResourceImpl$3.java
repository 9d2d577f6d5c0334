package com.torvafen.hedone.api;

import com.torvafen.hedone.model.WaWaShowReviewDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Parses a successful body into a raw ArrayList of WaWaShowReviewDTO for the listener; on failure
 * the listener receives false and null.
 */
public class WaWaShowReviewResourceImpl$3 implements HttpUIExecuter.HttpExecuteResult {
    final WaWaShowReviewResourceImpl impl;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public WaWaShowReviewResourceImpl$3(WaWaShowReviewResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener) {
        impl = resourceImpl;
        // The dialog is always null, so nothing is dismissed.
        dialog = null;
        listener = resultListener;
    }

    @Override
    public void onHttpResult(boolean success, String s) {
        if (dialog != null)
            dialog.dismissLoading();
        if (listener != null) {
            if (!success)
                listener.onHttpResult(false, null);
            else {
                ArrayList list = JsonUtil.toList(s, WaWaShowReviewDTO.class);
                listener.onHttpResult(true, list);
            }
        }
    }
}
