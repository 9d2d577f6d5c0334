package com.torvafen.http.api;

import torvafen.android.db.po.userbonus.UserBonusProfile;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Parses a successful response into one UserBonusProfile object for the listener.
 */
public class UserBonusResource$3 implements HttpUIExecuter.HttpExecuteResult
{
	final UserBonusResource resource;
	final LoadingDialog dialog;
	final HttpUIExecuter.ExecuteResultListener listener;
	
	public UserBonusResource$3(UserBonusResource resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener)
	{
		this.resource = resource;
		this.dialog = dialog;		
		this.listener = listener;
	}
	
	@Override
	public void onHttpResult(boolean isSuccess, String result)
	{
		// Closed first on every outcome, even when no listener is attached.
		if(dialog != null)
		{
			dialog.dismissLoading();
		}				
		if(listener != null){
			if(!isSuccess)
			{
				// The failure path skips parsing and reports null with false.
				listener.onHttpResult(false, null);
				return;
			}
			UserBonusProfile info = JsonUtil.toObject(result, UserBonusProfile.class);
			listener.onHttpResult(true, info);
		}								
	}
}
