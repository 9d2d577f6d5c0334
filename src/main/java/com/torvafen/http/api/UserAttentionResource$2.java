/*
 * Dismisses the dialog, then either sends (false, null) or parses the response into UserAttention
 * entries and passes that list along with true.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.UserAttention;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class UserAttentionResource$2 implements HttpUIExecuter.HttpExecuteResult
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
