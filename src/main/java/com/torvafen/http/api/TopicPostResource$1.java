/*
 * Closes an optional loading dialog, then turns a successful response body into a list of user
 * search entries for the listener; a failed request reaches the listener as false with null.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.TopicUserSearchDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TopicPostResource$1 implements HttpUIExecuter.HttpExecuteResult
{
	LoadingDialog loadingDialog = null;
	HttpUIExecuter.ExecuteResultListener listener = null;

	@Override
	public void onHttpResult(boolean isSucceed, String data)
	{
		// Checked apart from the listener, so a set dialog closes even with no listener.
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
				ArrayList<TopicUserSearchDTO> dataList = JsonUtil.toList(data, TopicUserSearchDTO.class);
				listener.onHttpResult(true, dataList);
			}
		}
	}
}
