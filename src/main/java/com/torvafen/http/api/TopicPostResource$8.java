package com.torvafen.http.api;

import com.torvafen.http.model.TopicPostListDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Hands the listener a list of TopicPostListDTO parsed from the response JSON.
 */
class TopicPostResource$8 implements HttpUIExecuter.HttpExecuteResult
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
				// On failure the payload is null rather than an empty list.
				listener.onHttpResult(false, null);
			}
			else
			{
				ArrayList<TopicPostListDTO> dataList = JsonUtil.toList(data, TopicPostListDTO.class);
				listener.onHttpResult(true, dataList);
			}
		}
	}
}
