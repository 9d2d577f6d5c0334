package com.torvafen.http.api;

import torvafen.android.db.po.userbonus.UserInfo;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Delivers a UserInfo parsed from a successful body. Each argument may be null.
 */
public class UserBonusResource$4 implements HttpUIExecuter.HttpExecuteResult
{
	final UserBonusResource resource;
	final LoadingDialog dialog;
	final HttpUIExecuter.ExecuteResultListener listener;
	
	public UserBonusResource$4(UserBonusResource resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
		this.resource = resource;
		this.dialog = dialog;
		this.listener = listener;
	}
	
	@Override
	public void onHttpResult(boolean isSuccess, String result)
	{
		// The spinner closes before the listener check, whether the call succeeded or not.
		if(dialog != null)
		{
			dialog.dismissLoading();
		}				
		if(listener != null){
			if(!isSuccess)
			{
				// On failure the listener receives false and null instead of the body.
				listener.onHttpResult(false, null);
				return;
			}
			UserInfo info = JsonUtil.toObject(result, UserInfo.class);
			listener.onHttpResult(true, info);
		}								
	}
}
