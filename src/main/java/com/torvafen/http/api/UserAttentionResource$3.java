/*
 * Unlike the other callbacks here, receives its dialog, listener and owning resource through a
 * constructor into final fields, so they cannot change after creation. On completion it dismisses
 * the dialog and forwards the raw body, or null on failure.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class UserAttentionResource$3 implements HttpUIExecuter.HttpExecuteResult
{
	final UserAttentionResource resource;
	final LoadingDialog dialog;
	final HttpUIExecuter.ExecuteResultListener listener;
	
	public UserAttentionResource$3(UserAttentionResource resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener)
	{
		this.resource = resource;
		this.dialog = dialog;
		this.listener = listener;
	}
	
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
