package com.torvafen.http.api;

/**
 * 关于老师接口(v3)
 * 
 */
public class TeacherResource_V3 {

	private static TeacherResource_V3 instance = null;

	private TeacherResource_V3() {
	}

	/**
	 * Creates the single instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static final TeacherResource_V3 getInstance() {
		if (instance == null) {
			instance = new TeacherResource_V3();
		}
		return instance;
	}

}
