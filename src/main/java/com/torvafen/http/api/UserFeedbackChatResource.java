/*
 * Keeps a static instance slot, left null, with construction limited to the class itself.
 */
package com.torvafen.http.api;

public class UserFeedbackChatResource {

	private static UserFeedbackChatResource instance = null;

	/**
	 * 私有构造函数
	 */
	private UserFeedbackChatResource() {

	}
}
