/*
 * A private constructor keeps instance creation inside this class.
 */
package com.torvafen.http.api;

/**
 * 关于老师培训接口
 * 
 */
public class TeacherTrainResource {

	private static TeacherTrainResource instance = null;

	private TeacherTrainResource() {
	}
}
