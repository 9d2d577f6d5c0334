/*
 * Closes an optional loading dialog and hands the listener the raw response text on success, or
 * false with null on failure.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TopicPostResource$2 implements HttpUIExecuter.HttpExecuteResult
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

		// The dialog step runs first and regardless of this check.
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
