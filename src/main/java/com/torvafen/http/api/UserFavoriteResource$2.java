/*
 * Forwards the HTTP outcome to the listener as the raw response text, or null on failure, after
 * the loading dialog is dismissed.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class UserFavoriteResource$2 implements HttpUIExecuter.HttpExecuteResult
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
