/*
 * Instantiable only from inside itself; the static instance field starts as null.
 */
package com.torvafen.http.api;

public class UserDisplayNameResource {

	private UserDisplayNameResource()
	{
		
	}
	
	private static UserDisplayNameResource instance = null;
	
}
