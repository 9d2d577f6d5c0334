package com.torvafen.hedone.api;

public class SearchQuestionResourceImpl {
	private static SearchQuestionResourceImpl instance = null;
	
	private SearchQuestionResourceImpl() {}
	
	public static final SearchQuestionResourceImpl getInstance() {
		// Created on the first call; every later call returns that same instance.
		if (instance == null) {
			instance = new SearchQuestionResourceImpl();
		}
		return instance;
	}
	
}
