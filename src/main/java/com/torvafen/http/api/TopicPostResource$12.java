/*
 * Closes an optional loading dialog and gives the listener the response body mapped onto a single
 * post detail object, or false with null on failure.
 */
package com.torvafen.http.api;

import com.torvafen.hedone.model.TopicPostDetailResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TopicPostResource$12 implements HttpUIExecuter.HttpExecuteResult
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
				// One object, not a list, is built from the whole body.
				TopicPostDetailResponse response = JsonUtil.toObject(data, TopicPostDetailResponse.class);
				listener.onHttpResult(true, response);
			}
		}
	}
}
