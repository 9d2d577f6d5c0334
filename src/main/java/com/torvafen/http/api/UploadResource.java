/*
 * The private constructor confines instantiation to this class; instance starts null.
 */
package com.torvafen.http.api;

public class UploadResource {

	private UploadResource()
	{
		
	}
	
	private static UploadResource instance = null;
	
}
