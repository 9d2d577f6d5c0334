/*
 * Only its own code can construct it, because the constructor is private.
 */
package com.torvafen.http.api;

public class SchoolHealthyResource {
	private static SchoolHealthyResource instance = null;
	private SchoolHealthyResource(){
	}
}
