/*
 * Has a private constructor and a static instance field, with no methods declared.
 */
package com.torvafen.hedone.api;

public class SearchDiscoverResourceImpl {

	private static SearchDiscoverResourceImpl instance = null;

	private SearchDiscoverResourceImpl(){}
}
