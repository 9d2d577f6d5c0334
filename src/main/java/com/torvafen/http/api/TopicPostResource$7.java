/*
 * Closes an optional loading dialog and parses a successful body into a list of post reply
 * responses for the listener; failure reaches the listener as false with null.
 */
package com.torvafen.http.api;

import com.torvafen.hedone.model.TopicPostReplyResponse;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TopicPostResource$7 implements HttpUIExecuter.HttpExecuteResult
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
				// A list of replies, not a single reply object, is passed on.
				ArrayList<TopicPostReplyResponse> dataList = JsonUtil.toList(data, TopicPostReplyResponse.class);
				listener.onHttpResult(true, dataList);
			}
		}
	}
}
