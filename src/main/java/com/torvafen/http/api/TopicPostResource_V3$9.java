/*
 * Delivers the HTTP result string to the listener unparsed, or null on failure, after first taking
 * down any loading dialog.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TopicPostResource_V3$9 implements HttpUIExecuter.HttpExecuteResult
{
	LoadingDialog dialog;
	HttpUIExecuter.ExecuteResultListener listener;
	@Override
	public void onHttpResult(boolean isSuccess, String result)
	{
		if(dialog != null)
		{
			dialog.dismissLoading();
		}				
		if(listener != null){
			if(!isSuccess)
			{
				listener.onHttpResult(false, null);
				return;
			}
			listener.onHttpResult(true, result);
		}
	}
	
}
