package com.torvafen.http.api;

import torvafen.android.db.po.schoolmgmt.RecruitClass;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Delivers one RecruitClass parsed from the body, or null on failure.
 */
public class ClassResource_V3$5 implements HttpUIExecuter.HttpExecuteResult {
    final ClassResource_V3 resource;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;
    
    public ClassResource_V3$5(ClassResource_V3 resource, HttpUIExecuter.ExecuteResultListener listener) {
        this.resource = resource;
        // No dialog is accepted here, so the dismiss branch below never runs.
        this.dialog = null;
        this.listener = listener;
    }
    
    @Override
    public void onHttpResult(boolean isSuccess, String result) {
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        // With a null listener the result is dropped.
        if (this.listener != null) {
            if (!isSuccess) {
                this.listener.onHttpResult(false, null);
            } else {
                this.listener.onHttpResult(true, JsonUtil.toObject(result, RecruitClass.class));
            }
        }
    }
}
