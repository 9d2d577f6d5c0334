/*
 * Closes an optional loading dialog and maps a successful body onto a single topic search response
 * object for the listener; on failure the listener gets false with null.
 */
package com.torvafen.http.api;

import com.torvafen.hedone.model.TopicSearchResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TopicPostResource$24 implements HttpUIExecuter.HttpExecuteResult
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
                listener.onHttpResult(false, null);
            }
            else
            {
                // Parsed as one object rather than a list, so the listener receives the whole
                // search response.
                TopicSearchResponse response = JsonUtil.toObject(data, TopicSearchResponse.class);
                listener.onHttpResult(true, response);
            }
        }
    }
}
