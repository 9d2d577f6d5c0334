package com.torvafen.hedone.api;

import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.HttpUIExecuter;
import java.util.Locale;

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
	

	/** One more page of topic posts matching the keyword (body) in one group, 0 = all (list of TopicPostSearchDTO). */
	public final void searchByTypeAndPageSize(int groupId, int offset, String keyword, HttpUIExecuter.ExecuteResultListener listener) {
		Post request = new Post(Uris.buildRestURLForNewAPI("/search/topic", String.format(Locale.CHINA,
				"groupId=%s&offset=%s&sessionKey=%s", String.valueOf(groupId), String.valueOf(offset), Uris.getSessionKey())));
		request.setBody(keyword);
		HttpUIExecuter.execute(request, new SearchTopicResourceImpl$1(this, listener));
	}
}
