package com.torvafen.http.api;

import torvafen.android.db.po.userbonus.UserInfo;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Parses a successful response into a single UserInfo object for the listener.
 */
public class UserBonusResource$2 implements HttpUIExecuter.HttpExecuteResult
{
	final UserBonusResource resource;
	final LoadingDialog dialog;
	final HttpUIExecuter.ExecuteResultListener listener;
	
	public UserBonusResource$2(UserBonusResource resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
		this.resource = resource;
		this.dialog = dialog;		
		this.listener = listener;
	}
	
	@Override
	public void onHttpResult(boolean isSuccess, String result)
	{
		// Dismissed before anything else, so the spinner closes on success and failure alike.
		if(dialog != null)
		{
			dialog.dismissLoading();
		}
		
		if(listener != null){
			if(!isSuccess)
			{
				// A failure gives the listener false and null, never the raw body.
				listener.onHttpResult(false, null);
				return;
			}
			UserInfo info = JsonUtil.toObject(result, UserInfo.class);
			listener.onHttpResult(true, info);
		}
	}
}
