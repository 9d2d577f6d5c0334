package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Forwards the response string unparsed on success; failure delivers null.
 */
public class TopicPostResource$9 implements HttpUIExecuter.HttpExecuteResult
{
    public TopicPostResource$9(TopicPostResource resource, LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener listener)
    {
        this.loadingDialog = loadingDialog;
        this.listener = listener;
    }

	LoadingDialog loadingDialog = null;
	HttpUIExecuter.ExecuteResultListener listener = null;

	@Override
	public void onHttpResult(boolean isSucceed, String data)
	{
		// Closes regardless of outcome or listener.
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
				listener.onHttpResult(true, data);
			}
		}
	}
}
