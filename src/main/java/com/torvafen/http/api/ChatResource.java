package com.torvafen.http.api;

/**
 * Only a private constructor exists, so code outside this class cannot create an instance.
 */
public class ChatResource {
	private static ChatResource instance = null;
	private ChatResource(){
		
	}
}
