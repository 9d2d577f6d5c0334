/*
 * The private constructor means only this class can create an instance, and instance starts as
 * null.
 */
package com.torvafen.http.api;

public class SchoolResource_V2 {
	private static SchoolResource_V2 instance = null;
	private SchoolResource_V2(){
	}
}
