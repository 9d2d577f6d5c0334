/*
 * Posts a search keyword to the question search endpoint and gives the caller a list of
 * QustionSearchDTO parsed from the reply. getInstance creates one shared instance on first use.
 * searchByPageSize builds the URL from the offset and session key, sends the keyword as the raw
 * body, and routes the answer through SearchPageResult. That result object turns the HTTP outcome
 * into a single listener call.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.HttpUIExecuter;
import java.util.Locale;
import com.torvafen.hedone.model.QustionSearchDTO;
import java.util.ArrayList;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class SearchQuestionResourceImpl {
	private static SearchQuestionResourceImpl instance = null;
	
	private SearchQuestionResourceImpl() {}
	
	public static final SearchQuestionResourceImpl getInstance() {
		// The instance is created on the first call and reused after that.
		if (instance == null) {
			instance = new SearchQuestionResourceImpl();
		}
		return instance;
	}
	

	/** One more page of questions matching the keyword, which is the body (list of QustionSearchDTO). */
	public final void searchByPageSize(int offset, String keyword, HttpUIExecuter.ExecuteResultListener listener) {
		// The offset is passed as text, so offset 20 gives the query "offset=20&sessionKey=..." on
		// the path.
		Post request = new Post(Uris.buildRestURLForNewAPI("/search/question",
				String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(offset), Uris.getSessionKey())));
		request.setBody(keyword);
		HttpUIExecuter.execute(request, new SearchPageResult(this, listener));
	}

	public static class SearchPageResult implements HttpUIExecuter.HttpExecuteResult {
		final SearchQuestionResourceImpl owner;
		final LoadingDialog dialog;
		final HttpUIExecuter.ExecuteResultListener listener;

		public SearchPageResult(SearchQuestionResourceImpl impl,
				HttpUIExecuter.ExecuteResultListener resultListener) {
			owner = impl;
			// This constructor takes no dialog, so the dismiss step in onHttpResult is skipped for
			// objects built here.
			dialog = null;
			listener = resultListener;
		}

		@Override
		public void onHttpResult(boolean isOK, String value) {
			if (dialog != null)
				dialog.dismissLoading();
			if (listener == null)
				return;
			// On failure the listener gets null instead of a list.
			if (!isOK) {
				listener.onHttpResult(false, null);
			} else {
				ArrayList list = JsonUtil.toList(value,
						QustionSearchDTO.class);
				listener.onHttpResult(true, list);
			}
		}
	}
}
