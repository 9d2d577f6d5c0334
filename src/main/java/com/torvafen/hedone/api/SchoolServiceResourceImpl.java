package com.torvafen.hedone.api;

public class SchoolServiceResourceImpl {
	
	private static SchoolServiceResourceImpl instance = null;

	private SchoolServiceResourceImpl(){}
	/**
	 * Creates the shared instance on the first call and returns it afterwards.
	 */
	public static final SchoolServiceResourceImpl getInstance() {
		if(instance == null){
			instance = new SchoolServiceResourceImpl();
		}
		return instance;
	}
}
