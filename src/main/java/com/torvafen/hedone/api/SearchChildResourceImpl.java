/*
 * Has a private constructor and a static instance field, and declares no methods.
 */
package com.torvafen.hedone.api;

public class SearchChildResourceImpl {

	private static SearchChildResourceImpl instance = null;

	private SearchChildResourceImpl(){}

}
