/*
 * Hides any loading dialog and reports the request's outcome; a successful JSON body is parsed
 * into an ArrayList of UserAttention for the listener, and a failure is sent as (false, null).
 */
package com.torvafen.http.api;

import com.torvafen.http.model.UserAttention;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class UserAttentionResource$1 implements HttpUIExecuter.HttpExecuteResult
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
			ArrayList<UserAttention> models = JsonUtil.toList(result, UserAttention.class);
			listener.onHttpResult(true, models);
		}
	}
	
}
