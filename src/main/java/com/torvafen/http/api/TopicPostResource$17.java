/*
 * Closes an optional loading dialog and parses a successful body into a list of post list entries
 * for the listener, the same conversion the post list handler in the resource class performs;
 * failure yields false with null.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.TopicPostListDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TopicPostResource$17 implements HttpUIExecuter.HttpExecuteResult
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
                // Parsing happens only on success; a failed call never touches the body.
                ArrayList<TopicPostListDTO> dataList = JsonUtil.toList(data, TopicPostListDTO.class);
                listener.onHttpResult(true, dataList);
            }
        }
    }
}
