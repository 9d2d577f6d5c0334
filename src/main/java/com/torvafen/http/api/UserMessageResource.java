/*
 * Holds a static instance slot, initially null, behind a private constructor.
 */
package com.torvafen.http.api;

public class UserMessageResource {

	private static UserMessageResource instance = null;

	/**
	 * 私有构造函数
	 */
	private UserMessageResource() {

	}

}
