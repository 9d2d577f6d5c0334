/*
 * Closes the loading dialog, then parses a successful response as a TopicPostSimpleDTO list for
 * the listener; a failed call is reported as (false, null) without any parsing.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.TopicPostSimpleDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TopicPostResource_V3$4 implements HttpUIExecuter.HttpExecuteResult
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
			ArrayList<TopicPostSimpleDTO> models = JsonUtil.toList(result, TopicPostSimpleDTO.class);
			listener.onHttpResult(true, models);
		}
	}
	
}
