/*
 * Keeps a static instance slot, left null, next to the private constructor.
 */
package com.torvafen.http.api;

public class UserHouseResource {

	private static UserHouseResource instance = null;

	/**
	 * 私有构造函数
	 */
	private UserHouseResource() {

	}

}
