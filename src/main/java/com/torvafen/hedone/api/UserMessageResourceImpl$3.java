package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Passes the raw response text through on success. Fields left null mean nothing is closed or
 * reported.
 */
class UserMessageResourceImpl$3 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog progressDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean flag, String s)
    {
        if(progressDialog != null)
            progressDialog.dismissLoading();
        if(listener != null)
            if(!flag)
                listener.onHttpResult(false, null);
            else
                listener.onHttpResult(true, s);
    }
}
