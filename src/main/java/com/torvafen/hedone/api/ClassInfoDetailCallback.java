/*
 * Reports a class detail request to a listener after closing any loading dialog. It passes null on
 * failure, or the response parsed into one ClassInfoDTO on success.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ClassInfoDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 请求call back
 */
class ClassInfoDetailCallback implements HttpUIExecuter.HttpExecuteResult {
    /**
     * No constructor sets these fields. They are assigned directly, and either may remain null,
     * which the checks below tolerate.
     */
    HttpUIExecuter.ExecuteResultListener listener;
    LoadingDialog dialog;

    @Override
    public void onHttpResult(boolean result, String data) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener == null) {
            return;
        }

        if (!result) {
            listener.onHttpResult(false, null);
        } else {
            ClassInfoDTO classInfoDTO = JsonUtil.toObject(data, ClassInfoDTO.class);
            listener.onHttpResult(true, classInfoDTO);
        }
    }
}
