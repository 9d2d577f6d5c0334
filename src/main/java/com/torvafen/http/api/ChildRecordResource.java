/*
 * The private constructor stops any other class from creating an instance.
 */
package com.torvafen.http.api;

public class ChildRecordResource {
	private static ChildRecordResource instance = null;
	private ChildRecordResource(){
		
	}
	
}
