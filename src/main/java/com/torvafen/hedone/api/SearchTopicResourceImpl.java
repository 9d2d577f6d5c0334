/*
 * Posts a keyword to the topic search endpoint for one group and page offset, and delivers a list
 * of TopicPostSearchDTO to the listener. searchByTypeAndPageSize builds the query from groupId,
 * offset and session key, sends the keyword as the body, and hands the reply to TopicSearchResult.
 * TopicSearchResult has two constructors, and only the one that takes a dialog lets it dismiss a
 * loading indicator. searchByTypeAndPageSize uses the one without a dialog.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.HttpUIExecuter;
import java.util.Locale;
import com.torvafen.hedone.model.TopicPostSearchDTO;
import java.util.ArrayList;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class SearchTopicResourceImpl {
	private static SearchTopicResourceImpl instance = null;
	
	private SearchTopicResourceImpl() {}
	
	public static final SearchTopicResourceImpl getInstance() {
		if (instance == null) {
			instance = new SearchTopicResourceImpl();
		}
		return instance;
	}
	

	/** One more page of topic posts matching the keyword (body) in one group, 0 = all (list of TopicPostSearchDTO). */
	public final void searchByTypeAndPageSize(int groupId, int offset, String keyword, HttpUIExecuter.ExecuteResultListener listener) {
		// For groupId 3 and offset 40 the query is "groupId=3&offset=40&sessionKey=...". The three
		// values appear in the order of the format string.
		Post request = new Post(Uris.buildRestURLForNewAPI("/search/topic", String.format(Locale.CHINA,
				"groupId=%s&offset=%s&sessionKey=%s", String.valueOf(groupId), String.valueOf(offset), Uris.getSessionKey())));
		request.setBody(keyword);
		HttpUIExecuter.execute(request, new TopicSearchResult(this, listener));
	}

	public static class TopicSearchResult implements HttpUIExecuter.HttpExecuteResult {
		final SearchTopicResourceImpl owner;
		final LoadingDialog dialog;
		final HttpUIExecuter.ExecuteResultListener listener;

		public TopicSearchResult(SearchTopicResourceImpl impl,
				HttpUIExecuter.ExecuteResultListener resultListener) {
			owner = impl;
			dialog = null;
			listener = resultListener;
		}

		/** Also dismisses the caller's loading dialog when the answer arrives. */
		public TopicSearchResult(SearchTopicResourceImpl impl, LoadingDialog loadingDialog,
				HttpUIExecuter.ExecuteResultListener resultListener) {
			owner = impl;
			dialog = loadingDialog;
			listener = resultListener;
		}

		@Override
		public void onHttpResult(boolean isOK, String value) {
			if (dialog != null)
				dialog.dismissLoading();
			// This nests the work inside the null check instead of returning early, with the same
			// effect as the sibling result classes.
			if (listener != null) {
				if (!isOK)
					listener.onHttpResult(false, null);
				else {
					ArrayList list = JsonUtil.toList(value, TopicPostSearchDTO.class);
					listener.onHttpResult(true, list);
				}
			}
		}
	}
}
