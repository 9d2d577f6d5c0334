package com.torvafen.hedone.api;

import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.HttpUIExecuter;
import java.util.Locale;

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
	

	/** One more page of questions matching the keyword, which is the body (list of QustionSearchDTO). */
	public final void searchByPageSize(int offset, String keyword, HttpUIExecuter.ExecuteResultListener listener) {
		Post request = new Post(Uris.buildRestURLForNewAPI("/search/question",
				String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(offset), Uris.getSessionKey())));
		request.setBody(keyword);
		HttpUIExecuter.execute(request, new SearchQuestionResourceImpl$1(this, listener));
	}
}
