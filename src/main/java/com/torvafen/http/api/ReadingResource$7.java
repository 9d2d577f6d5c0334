package com.torvafen.http.api;

import com.torvafen.http.model.RecommendGoodsDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ReadingResource$7 implements HttpUIExecuter.HttpExecuteResult {
    public ReadingResource$7(LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener listener) {
        this.loadingDialog = loadingDialog;
        this.listener = listener;
    }

    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String result) {
        ArrayList recommendGoodsDTOList = null;
        // Dismissal does not depend on the listener, so the dialog closes on success, on failure,
        // and when no listener was set.
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissLoading();
        }
        if (this.listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
            } else {
                // On success the listener gets a list of RecommendGoodsDTO parsed from the body;
                // on failure it gets null, and the body is never parsed.
                recommendGoodsDTOList = JsonUtil.toList(result, RecommendGoodsDTO.class);
                this.listener.onHttpResult(true, recommendGoodsDTOList);
            }
        }
    }

}
