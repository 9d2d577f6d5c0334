/*
 * It cannot be constructed outside itself, and its static instance field begins as null.
 */
package com.torvafen.http.api;

public class SchoolResource_SM {
	private static SchoolResource_SM instance = null;
	private SchoolResource_SM(){
	}
}
