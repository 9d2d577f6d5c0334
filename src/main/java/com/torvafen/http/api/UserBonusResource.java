/*
 * Issues the user-bonus REST calls through HttpUIExecuter and turns their responses into model
 * objects for a listener. Each public request method first shows the supplied loading dialog,
 * builds a URL from a fixed path plus the session key, and hands the request with a matching
 * result object to HttpUIExecuter.execute. That result object later dismisses the same dialog,
 * reports (false, null) on failure, and on success parses the JSON body into UserBonusProfile,
 * UserInfo or a UserBonus list. Callers reach the request methods through the lazily created
 * instance from getInstance.
 */
package com.torvafen.http.api;

import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.libary.utils.http.request.Delete;
import com.torvafen.http.model.UserBonus;
import java.util.ArrayList;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.db.po.userbonus.UserInfo;
import torvafen.android.db.po.userbonus.UserBonusProfile;

public class UserBonusResource {
	
	private UserBonusResource()
	{
		
	}
	
	private static UserBonusResource instance = null;
	
	/**
	 * Builds the instance on the first call and returns that same object on later calls.
	 */
	public static final UserBonusResource getInstance()
	{
		if(instance == null)
		{
			instance = new UserBonusResource();
		}
		
		return instance;
	}

	/** The user's recommendation bonus figures (UserBonusProfile). */
	public final void getUserBonusProfile(LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
		// A null dialog is accepted: the request still goes out with no indicator, and the result
		// handler then skips dismissal.
		if (dialog != null) {
			dialog.showDefaultLoading();
		}
		// Uris.buildRestURL receives the path and a sessionKey=<key> query string; the same dialog
		// goes to BonusProfileResult so the indicator shown here is the one it dismisses.
		HttpUIExecuter.execute(new Get(Uris.buildRestURL("/v3/user/bonus/profile", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
				new BonusProfileResult(this, dialog, listener));
	}


	/** Removes the stored bank card from the user's bonus info; the listener gets the updated UserInfo. */
	public final void deleteUserInfo(LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
		if (dialog != null) {
			dialog.showDefaultLoading();
		}
		// Sent as an HTTP DELETE; DeleteUserInfoResult parses the response body as UserInfo.
		HttpUIExecuter.execute(new Delete(Uris.buildRestURL("/v3/user/bonus/userinfo", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
				new DeleteUserInfoResult(this, dialog, listener));
	}

	/**
	 * Parses a successful response as a UserBonus list; it takes no dialog, and its dialog field
	 * is null, so no indicator is dismissed here.
	 */
	public static class BonusListResult implements HttpUIExecuter.HttpExecuteResult
	{

		final UserBonusResource resource;

		final HttpUIExecuter.ExecuteResultListener listener;

		final LoadingDialog dialog = null;

		public BonusListResult(UserBonusResource resource, HttpUIExecuter.ExecuteResultListener listener)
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
					listener.onHttpResult(false, null);
					return;
				}
				ArrayList<UserBonus> list = JsonUtil.toList(result, UserBonus.class);
				listener.onHttpResult(true, list);
			}
		}
	}

	public static class SaveUserInfoResult implements HttpUIExecuter.HttpExecuteResult
	{
		final UserBonusResource resource;
		final LoadingDialog dialog;
		final HttpUIExecuter.ExecuteResultListener listener;

		public SaveUserInfoResult(UserBonusResource resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
			this.resource = resource;
			this.dialog = dialog;		
			this.listener = listener;
		}

		@Override
		public void onHttpResult(boolean isSuccess, String result)
		{
			if(dialog != null)
			{
				dialog.dismissLoading();
			}

			// If no listener is set, the response is dropped once the dialog has been dismissed.
			if(listener != null){
				if(!isSuccess)
				{
					listener.onHttpResult(false, null);
					return;
				}
				UserInfo info = JsonUtil.toObject(result, UserInfo.class);
				listener.onHttpResult(true, info);
			}
		}
	}

	public static class BonusProfileResult implements HttpUIExecuter.HttpExecuteResult
	{
		final UserBonusResource resource;
		final LoadingDialog dialog;
		final HttpUIExecuter.ExecuteResultListener listener;

		public BonusProfileResult(UserBonusResource resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener)
		{
			this.resource = resource;
			this.dialog = dialog;		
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
					listener.onHttpResult(false, null);
					return;
				}
				// JsonUtil.toObject maps the whole JSON body onto one UserBonusProfile.
				UserBonusProfile info = JsonUtil.toObject(result, UserBonusProfile.class);
				listener.onHttpResult(true, info);
			}								
		}
	}

	public static class DeleteUserInfoResult implements HttpUIExecuter.HttpExecuteResult
	{
		final UserBonusResource resource;
		final LoadingDialog dialog;
		final HttpUIExecuter.ExecuteResultListener listener;

		public DeleteUserInfoResult(UserBonusResource resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
			this.resource = resource;
			this.dialog = dialog;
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
					listener.onHttpResult(false, null);
					return;
				}
				UserInfo info = JsonUtil.toObject(result, UserInfo.class);
				listener.onHttpResult(true, info);
			}								
		}
	}
}
