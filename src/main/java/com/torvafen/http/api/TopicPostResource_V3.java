/*
 * Only code in this class can instantiate it; its static instance starts as null.
 */
package com.torvafen.http.api;

public class TopicPostResource_V3 {

	private TopicPostResource_V3()
	{
		
	}
	
	private static TopicPostResource_V3 instance = null;
	
}
