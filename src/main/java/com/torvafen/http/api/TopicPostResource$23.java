/*
 * Closes an optional loading dialog and passes the success flag with the raw body, or null on
 * failure, to the listener.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TopicPostResource$23 implements HttpUIExecuter.HttpExecuteResult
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

		// No listener means nothing further happens.
		if (listener != null)
		{
			if (!isSucceed)
			{
				listener.onHttpResult(false, null);
			}
			else
			{
				listener.onHttpResult(true, data);
			}
		}
	}
}
