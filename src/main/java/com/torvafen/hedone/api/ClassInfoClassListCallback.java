/*
 * Handles the result of a class list request: it closes the optional dialog, then gives the
 * listener null on failure or the body parsed as a list of ClassDTO.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ClassDTO;

import java.util.List;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 请求call back
 */
class ClassInfoClassListCallback implements HttpUIExecuter.HttpExecuteResult {
    /**
     * There is no constructor, so both fields are assigned directly and may stay null, which the
     * checks below allow.
     */
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;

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
            List<ClassDTO> classes = JsonUtil.toList(data, ClassDTO.class);
            listener.onHttpResult(true, classes);
        }
    }
}
