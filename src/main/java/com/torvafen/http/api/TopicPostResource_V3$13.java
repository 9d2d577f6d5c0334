/*
 * Turns an HTTP outcome into a callback: after any loading dialog is dismissed, a successful body
 * is parsed into one TopicPostModel for the listener, while a failure yields (false, null).
 */
package com.torvafen.http.api;

import com.torvafen.http.model.TopicPostModel;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TopicPostResource_V3$13 implements HttpUIExecuter.HttpExecuteResult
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
			TopicPostModel model = JsonUtil.toObject(result, TopicPostModel.class);
			listener.onHttpResult(true, model);
		}
	}
	
}
