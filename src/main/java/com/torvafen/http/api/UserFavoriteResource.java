/*
 * Only this class can construct itself; its static instance begins as null.
 */
package com.torvafen.http.api;

public class UserFavoriteResource {

	private UserFavoriteResource()
	{
		
	}
	
	private static UserFavoriteResource instance = null;
	
}
