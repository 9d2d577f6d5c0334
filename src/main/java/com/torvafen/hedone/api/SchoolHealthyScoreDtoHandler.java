/*
 * Callback that parses a reply into a SchoolHealthyScoreDTO and gives it to the listener fixed at
 * construction. A request that did not finish is reported as false with null.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.SchoolHealthyScoreDTO;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class SchoolHealthyScoreDtoHandler implements HttpExecuteResult {
    private final SchoolHealthyResourceImpl impl;
    private final ExecuteResultListener listener;
    private final LoadingDialog dialog;

    public SchoolHealthyScoreDtoHandler(SchoolHealthyResourceImpl impl, ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean bFinish, String result) {
        if (dialog != null) { dialog.dismissLoading(); }
        // Without a listener the outcome is dropped.
        if (listener != null){
            if (!bFinish) {
                listener.onHttpResult(false,null);
            } else {
                // Only a finished request is parsed, so JsonUtil never sees the text of a failed
                // request.
                listener.onHttpResult(true, JsonUtil.toObject(result, SchoolHealthyScoreDTO.class));
            }
        }
    }
}
