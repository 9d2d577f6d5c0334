/*
 * Forwards a finished request to the listener after dismissing any loading dialog, with the raw
 * body on success and null on failure.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TopicPostResource$18 implements HttpUIExecuter.HttpExecuteResult
{
    LoadingDialog loadingDialog = null;
    HttpUIExecuter.ExecuteResultListener listener = null;

    @Override
    public void onHttpResult(boolean isSucceed, String data)
    {
        // Null when no dialog was attached; then only the listener step runs.
        if (loadingDialog != null)
        {
            loadingDialog.dismissLoading();
        }

        if (listener != null)
        {
            if (!isSucceed)
            {
                listener.onHttpResult(false, null);
            }
            else
            {
                listener.onHttpResult(true, data);
            }
        }
    }
}
