/*
 * After the optional loading dialog is closed, a successful response is parsed as a list of
 * SystemAttention and handed to the listener; a failed one is reported as false with null.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.SystemAttention;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class UserAttentionResource$4 implements HttpUIExecuter.HttpExecuteResult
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
			ArrayList<SystemAttention> models = JsonUtil.toList(result, SystemAttention.class);
			listener.onHttpResult(true, models);
		}
	}
	
}
