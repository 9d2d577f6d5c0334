package com.torvafen.hedone.api;

public class SearchTopicResourceImpl {
	private static SearchTopicResourceImpl instance = null;
	
	private SearchTopicResourceImpl() {}
	
	public static final SearchTopicResourceImpl getInstance() {
		// Created on the first call; every later call returns that same instance.
		if (instance == null) {
			instance = new SearchTopicResourceImpl();
		}
		return instance;
	}
	
}
