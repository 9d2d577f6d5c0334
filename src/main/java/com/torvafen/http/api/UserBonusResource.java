package com.torvafen.http.api;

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

}
