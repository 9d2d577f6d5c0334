package com.torvafen.http.api;

import com.torvafen.http.model.TopicMenuIndexResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Parses the response into one TopicMenuIndexResponse object for the listener.
 */
class TopicPostResource$5 implements HttpUIExecuter.HttpExecuteResult
{
	LoadingDialog loadingDialog = null;
	HttpUIExecuter.ExecuteResultListener listener = null;

	@Override
	public void onHttpResult(boolean isSucceed, String data)
	{
		// The dialog closes before, and regardless of, the listener check.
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
				TopicMenuIndexResponse response = JsonUtil.toObject(data, TopicMenuIndexResponse.class);
				listener.onHttpResult(true, response);
			}
		}
	}
}
