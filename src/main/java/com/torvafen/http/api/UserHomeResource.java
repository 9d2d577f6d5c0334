/*
 * Holds a static instance slot, initially null, alongside the private constructor.
 */
package com.torvafen.http.api;

public class UserHomeResource {

	private static UserHomeResource instance = null;

	/**
	 * 私有构造函数
	 */
	private UserHomeResource() {

	}

}
