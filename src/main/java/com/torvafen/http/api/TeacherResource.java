/*
 * Its private constructor lets only this class make instances.
 */
package com.torvafen.http.api;

/**
 * 关于老师接口
 * 
 */
public class TeacherResource {

	private static TeacherResource instance = null;

	private TeacherResource() {
	}

}
