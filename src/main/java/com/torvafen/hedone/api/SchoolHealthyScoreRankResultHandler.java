/*
 * Parses a school ranking reply into a SchoolHealthyScoreRankResp for the listener. The class has
 * no constructor, so code in this package sets dialog and listener directly, and either may stay
 * null.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.SchoolHealthyScoreRankResp;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SchoolHealthyScoreRankResultHandler implements HttpExecuteResult {
    LoadingDialog dialog;
    ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean bFinish, String result) {
        // A dialog, when set, is closed first, before the listener hears the outcome.
        if (dialog != null) { dialog.dismissLoading(); }
        if (listener != null){
            if (!bFinish) {
                listener.onHttpResult(false,null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(result, SchoolHealthyScoreRankResp.class));
            }
        }
    }
}
