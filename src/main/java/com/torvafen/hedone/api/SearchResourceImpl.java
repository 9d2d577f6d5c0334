package com.torvafen.hedone.api;

public class SearchResourceImpl {
	private static SearchResourceImpl instance = null;
	
	private SearchResourceImpl() {}
	
	public static final SearchResourceImpl getInstance() {
		// Created on the first call; every later call returns that same instance.
		if (instance == null) {
			instance = new SearchResourceImpl();
		}
		return instance;
	}
	

}
