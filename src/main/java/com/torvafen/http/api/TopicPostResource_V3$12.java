/*
 * Ends the loading indicator and passes the request outcome on unchanged: the raw body when it
 * succeeded, null when it failed, and nothing at all without a listener.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TopicPostResource_V3$12 implements HttpUIExecuter.HttpExecuteResult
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
