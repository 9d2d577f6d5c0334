package com.torvafen.http.api;

import com.torvafen.http.model.UserBonus;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Delivers a UserBonus list on success. The constructor takes no dialog, so no spinner is tied to
 * it.
 */
public class UserBonusResource$1 implements HttpUIExecuter.HttpExecuteResult
{
	
	final UserBonusResource resource;
	
	final HttpUIExecuter.ExecuteResultListener listener;
	
	final LoadingDialog dialog = null;
	
	/**
	 * Only the resource and the listener come in. A null listener means results are silently
	 * dropped.
	 */
	public UserBonusResource$1(UserBonusResource resource, HttpUIExecuter.ExecuteResultListener listener)
	{
		this.resource = resource;		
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
				// On failure the response body is not parsed and null is passed instead.
				listener.onHttpResult(false, null);
				return;
			}
			ArrayList<UserBonus> list = JsonUtil.toList(result, UserBonus.class);
			listener.onHttpResult(true, list);
		}
	}
}
