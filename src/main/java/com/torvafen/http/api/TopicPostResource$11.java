/*
 * Closes an optional loading dialog and relays the outcome to the listener, passing the raw
 * response string through unparsed on success.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TopicPostResource$11 implements HttpUIExecuter.HttpExecuteResult
{
    LoadingDialog loadingDialog = null;
    HttpUIExecuter.ExecuteResultListener listener = null;

    @Override
    public void onHttpResult(boolean isSucceed, String data)
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismissLoading();
        }

        if (listener != null)
        {
            if (!isSucceed)
            {
                // On failure only the false flag is sent; the body is replaced by null.
                listener.onHttpResult(false, null);
            }
            else
            {
                listener.onHttpResult(true, data);
            }
        }
    }
}
