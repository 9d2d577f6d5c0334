/*
 * Closes an optional loading dialog and converts a successful response into a list of topic menu
 * entries for the listener; a failed call reaches it as false with null.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.TopicMenuDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TopicPostResource$20 implements HttpUIExecuter.HttpExecuteResult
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
                // The listener receives the parsed list, not the string, so it must expect a list
                // of menu entries.
                ArrayList<TopicMenuDTO> dataList = JsonUtil.toList(data, TopicMenuDTO.class);
                listener.onHttpResult(true, dataList);
            }
        }
    }
}
