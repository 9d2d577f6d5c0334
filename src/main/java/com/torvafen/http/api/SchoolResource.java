/*
 * A private constructor limits construction to the class itself, and instance starts as null.
 */
package com.torvafen.http.api;

public class SchoolResource {
	private static SchoolResource instance = null;
	private SchoolResource(){
	}
}
