/*
 * A private constructor and a static instance slot mean only this class can create one.
 */
package com.torvafen.hedone.api;

public class SearchWWSResourceImpl {
	private static SearchWWSResourceImpl instance = null;
	
	private SearchWWSResourceImpl() {}
	
}
