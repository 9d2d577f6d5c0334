/*
 * Keeps a static instance slot, left null, behind a private constructor.
 */
package com.torvafen.http.api;

public class UserPictureResource {

	private static UserPictureResource instance = null;

	/**
	 * 私有构造函数
	 */
	private UserPictureResource() {

	}

}
