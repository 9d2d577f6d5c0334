/*
 * Lazily creates a single shared instance on the first getInstance call and returns it afterwards.
 */
package com.torvafen.http.api;

public class UserAttentionResource {

	private UserAttentionResource()
	{
		
	}
	
	private static UserAttentionResource instance = null;

	public static final UserAttentionResource getInstance()
	{
		if(instance == null){
			instance = new UserAttentionResource();
		}
		
		return instance;
	}
	
}
