/*
 * Holds a static instance slot, initially null, alongside the private constructor.
 */
package com.torvafen.http.api;

public class UserResource {

	private static UserResource instance = null;

	/**
	 * 私有构造函数
	 */
	private UserResource() {

	}

}
