/*
 * Dismisses any loading dialog, then parses a successful JSON response into an ArrayList of
 * UserFavoriteDTO for the listener; on failure the listener receives false and null with no
 * parsing.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.UserFavoriteDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class UserFavoriteResource$1 implements HttpUIExecuter.HttpExecuteResult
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
			ArrayList<UserFavoriteDTO> models = JsonUtil.toList(result, UserFavoriteDTO.class);
			listener.onHttpResult(true, models);
		}
	}
	
}
