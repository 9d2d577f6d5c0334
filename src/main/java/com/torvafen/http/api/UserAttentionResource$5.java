/*
 * Takes down any loading dialog, then reports the plain response string to the listener, or null
 * when the request did not succeed.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class UserAttentionResource$5 implements HttpUIExecuter.HttpExecuteResult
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
