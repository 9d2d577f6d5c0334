package com.torvafen.hedone.api;

public class FamilySquareResourceImpl {
	private static FamilySquareResourceImpl instance = null;
	private FamilySquareResourceImpl() {}
	
	public final static FamilySquareResourceImpl getInstance() {
		// Created on the first call; every later call returns that same instance.
		if (instance == null) {
			instance = new FamilySquareResourceImpl();
		}
		return instance;
	}
}
