/*
 * Closes an optional loading dialog and maps a successful body onto one post reply response object
 * for the listener; a failure is reported as false with null.
 */
package com.torvafen.http.api;

import com.torvafen.hedone.model.TopicPostReplyResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TopicPostResource$3 implements HttpUIExecuter.HttpExecuteResult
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
				// A single object is built here, while a list of the same type is built by another
				// handler in this package.
				TopicPostReplyResponse response = JsonUtil.toObject(data, TopicPostReplyResponse.class);
				listener.onHttpResult(true, response);
			}
		}
	}
}
