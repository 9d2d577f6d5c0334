/*
 * A private constructor stops other classes from creating this type, and the static instance field
 * starts as null.
 */
package com.torvafen.http.api;

public class SMSyncDataResource {
	private static SMSyncDataResource instance = null;
	private SMSyncDataResource(){
	}
}
