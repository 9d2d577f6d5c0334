/*
 * Holds a static instance slot, initially null, behind a private constructor.
 */
package com.torvafen.http.api;

public class UserFavouriteResource {

	private static UserFavouriteResource instance = null;

	private UserFavouriteResource() {

	}

}
