package com.torvafen.http.api;

public class UserFeedbackChatResource_V4 {

	private static UserFeedbackChatResource_V4 instance = null;

	/**
	 * 私有构造函数
	 */
	private UserFeedbackChatResource_V4() {

	}

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static final UserFeedbackChatResource_V4 getInstance() {
		if (instance == null) {
			instance = new UserFeedbackChatResource_V4();
		}
		return instance;
	}
}
