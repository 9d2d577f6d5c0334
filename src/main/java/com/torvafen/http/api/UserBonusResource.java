package com.torvafen.http.api;

import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.libary.utils.http.request.Delete;

public class UserBonusResource {
	
	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private UserBonusResource()
	{
		
	}
	
	private static UserBonusResource instance = null;
	
	/**
	 * Created lazily once and shared by every caller afterwards.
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
		if (dialog != null) {
			dialog.showDefaultLoading();
		}
		HttpUIExecuter.execute(new Get(Uris.buildRestURL("/v3/user/bonus/profile", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
				new UserBonusResource$3(this, dialog, listener));
	}


	/** Removes the stored bank card from the user's bonus info; the listener gets the updated UserInfo. */
	public final void deleteUserInfo(LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
		if (dialog != null) {
			dialog.showDefaultLoading();
		}
		HttpUIExecuter.execute(new Delete(Uris.buildRestURL("/v3/user/bonus/userinfo", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
				new UserBonusResource$4(this, dialog, listener));
	}
}
