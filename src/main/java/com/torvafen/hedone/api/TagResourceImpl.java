package com.torvafen.hedone.api;

public class TagResourceImpl {
	private static TagResourceImpl instance = null;
	
	private TagResourceImpl() {}
	
	public static final TagResourceImpl getInstance() {
		// Created on the first call; every later call returns that same instance.
		if (instance == null) {
			instance = new TagResourceImpl();
		}
		return instance;
	}


}
