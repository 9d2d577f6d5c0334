/*
 * A private constructor keeps other classes from creating instances of this class.
 */
package com.torvafen.http.api;

public class CheckDataResource {

	private static CheckDataResource instance = null;
	private CheckDataResource(){
		
	}
	
}
