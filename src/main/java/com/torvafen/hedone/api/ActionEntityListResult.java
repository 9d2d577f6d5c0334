/*
 * Turns the response to a request into a list of ActionEntity objects for a caller's listener.
 * FamilySquareResourceImpl.getSquareSummary creates one of these for each request, and
 * HttpUIExecuter calls onHttpResult when the request finishes.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ActionEntity;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ActionEntityListResult implements HttpExecuteResult {
    final FamilySquareResourceImpl impl;
    final LoadingDialog dialog;
    final ExecuteResultListener listener;

    public ActionEntityListResult(FamilySquareResourceImpl impl, final ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = null;
        this.listener = listener;
    }

    /**
     * On failure the listener gets (false, null). On success the JSON body is parsed with
     * JsonUtil.toList and passed with true. With a null listener the response is not parsed and
     * goes nowhere.
     */
    @Override
    public void onHttpResult(boolean successed, String jsonData) {
        if (dialog != null)
            dialog.dismissLoading();
        if (listener != null) {
            if (!successed) {
                listener.onHttpResult(false, null);
            } else {
                ArrayList<ActionEntity> resp = JsonUtil.toList(jsonData, ActionEntity.class);
                listener.onHttpResult(true, resp);
            }
        }
    }
}
