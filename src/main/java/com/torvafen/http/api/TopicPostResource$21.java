package com.torvafen.http.api;

import com.torvafen.http.model.TopicMenuDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Parses the response JSON into a list of TopicMenuDTO for the listener.
 */
public class TopicPostResource$21 implements HttpUIExecuter.HttpExecuteResult
{
    public TopicPostResource$21(TopicPostResource resource, LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener listener)
    {
        this.loadingDialog = loadingDialog;
        this.listener = listener;
    }

    LoadingDialog loadingDialog = null;
    HttpUIExecuter.ExecuteResultListener listener = null;

    @Override
    public void onHttpResult(boolean isSucceed, String data)
    {
        // Runs first so the dialog closes even if no listener is set.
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
                ArrayList<TopicMenuDTO> dataList = JsonUtil.toList(data, TopicMenuDTO.class);
                listener.onHttpResult(true, dataList);
            }
        }
    }
}
