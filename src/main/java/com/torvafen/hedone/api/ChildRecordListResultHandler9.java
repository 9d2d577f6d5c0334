/*
 * Reports a parsed ChildRecordDTO list to a listener, or false with null on failure, after
 * dismissing an optional loading dialog.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ChildRecordDTO;

import java.util.List;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildRecordListResultHandler9 implements HttpUIExecuter.HttpExecuteResult {
    /**
     * Neither field is assigned by this class, so both stay null until other code in the package
     * sets them; a null listener drops the response.
     */
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String result) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
            } else {
                List<ChildRecordDTO> ret = JsonUtil.toList(result, ChildRecordDTO.class);
                this.listener.onHttpResult(true, ret);
            }
        }
    }
};
