/*
 * Its constructor is private, so no other class can instantiate it.
 */
package com.torvafen.http.api;

public class ChildRecordCoverResource {
	private static ChildRecordCoverResource instance = null;
	private ChildRecordCoverResource(){
		
	}
	
}
