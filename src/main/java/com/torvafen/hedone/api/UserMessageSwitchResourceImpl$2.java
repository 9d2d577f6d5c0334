/*
 * Callback that dismisses any dialog assigned to it, then relays failure as (false, null) and
 * success as the raw response text with no parsing. Its fields are set after construction and may
 * be null.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class UserMessageSwitchResourceImpl$2 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog progressDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean flag, String s)
    {
        if(progressDialog != null)
            progressDialog.dismissLoading();
        if(listener != null)
            if(!flag)
            {
                listener.onHttpResult(false, null);
            } else
            {
                listener.onHttpResult(true, s);
            }
    }
}
