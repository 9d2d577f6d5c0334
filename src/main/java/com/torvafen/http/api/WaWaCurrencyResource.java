/*
 * Holds a static instance field, and the private constructor stops other classes from creating
 * one.
 */
package com.torvafen.http.api;

public class WaWaCurrencyResource {
	
	private static WaWaCurrencyResource instance = null;
	
	private WaWaCurrencyResource() {
		
	}
	
}
