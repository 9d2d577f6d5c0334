package com.torvafen.hedone.api;

public class SearchChildRecordResourceImpl {
	
	private static SearchChildRecordResourceImpl instance = null;

	private SearchChildRecordResourceImpl(){}
	/**
	 * Creates the shared instance on the first call and returns it afterwards.
	 */
	public static final SearchChildRecordResourceImpl getInstance() {
		if(instance == null){
			instance = new SearchChildRecordResourceImpl();
		}
		return instance;
	}

}
