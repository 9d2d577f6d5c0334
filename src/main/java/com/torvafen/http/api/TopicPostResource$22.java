/*
 * Relays a request outcome to the listener after closing any loading dialog, passing the body
 * through unparsed when the call succeeded.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TopicPostResource$22 implements HttpUIExecuter.HttpExecuteResult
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
                // The failed body is not forwarded; the listener sees null.
                listener.onHttpResult(false, null);
            }
            else
            {
                listener.onHttpResult(true, data);
            }
        }
    }
}
