/*
 * Closes an optional loading dialog and turns a successful body into a list of post search entries
 * handed to the listener, or reports false with null when the request failed.
 */
package com.torvafen.http.api;

import com.torvafen.hedone.model.TopicPostSearchDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TopicPostResource$25 implements HttpUIExecuter.HttpExecuteResult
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
                // The listener gets the list, not the raw string, so it must cast to a list of
                // post search entries.
                ArrayList<TopicPostSearchDTO> dtoList = JsonUtil.toList(data, TopicPostSearchDTO.class);
                listener.onHttpResult(true, dtoList);
            }
        }
    }
}
