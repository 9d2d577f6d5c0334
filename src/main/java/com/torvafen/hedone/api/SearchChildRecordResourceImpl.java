package com.torvafen.hedone.api;

import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.HttpUIExecuter;
import java.util.Locale;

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

	/** One more page of shows matching the keyword, which is the body (list of WaWaShowMineSearchDTO). */
	public final void searchByPageSize(int offset, String keyword, HttpUIExecuter.ExecuteResultListener listener) {
		Post request = new Post(Uris.buildRestURLForNewAPI("/search/wwshow",
				String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(offset), Uris.getSessionKey())));
		request.setBody(keyword);
		HttpUIExecuter.execute(request, new SearchChildRecordResourceImpl$1(this, listener));
	}
}
