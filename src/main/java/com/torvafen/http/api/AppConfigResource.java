/*
 * The private constructor blocks outside creation, and the static instance field starts as null.
 */
package com.torvafen.http.api;

public class AppConfigResource {
	private static AppConfigResource instance = null;
	private AppConfigResource() {}
}
