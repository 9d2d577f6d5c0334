/*
 * Sends a keyword to the combined search endpoint and delivers one WaWaShowSearchResponse object
 * to the caller. searchByTopicsAndQuestion shows the caller's loading dialog before sending. It
 * passes the same dialog into SearchAllResult, which dismisses it when the answer arrives, on
 * success or failure. getInstance creates one shared instance on first use.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.HttpUIExecuter;
import java.util.Locale;
import com.torvafen.hedone.model.WaWaShowSearchResponse;
import torvafen.android.libary.utils.JsonUtil;

public class SearchResourceImpl {
	private static SearchResourceImpl instance = null;
	
	private SearchResourceImpl() {}
	
	public static final SearchResourceImpl getInstance() {
		if (instance == null) {
			instance = new SearchResourceImpl();
		}
		return instance;
	}
	

	/** Searches shows, topics and questions at once; the keyword is the body (WaWaShowSearchResponse). */
	public final void searchByTopicsAndQuestion(String keyword, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
		// Only the session key goes in the query string; the keyword travels as the body.
		Post request = new Post(Uris.buildRestURLForNewAPI("/search/all", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
		request.setBody(keyword);
		// A null dialog is allowed; then nothing is shown or dismissed.
		if (dialog != null) {
			dialog.showDefaultLoading();
		}
		HttpUIExecuter.execute(request, new SearchAllResult(this, dialog, listener));
	}

	public static class SearchAllResult implements HttpUIExecuter.HttpExecuteResult {
		final SearchResourceImpl owner;
		final LoadingDialog dialog;
		final HttpUIExecuter.ExecuteResultListener listener;

		public SearchAllResult(SearchResourceImpl impl,
				LoadingDialog loadingDialog,
				HttpUIExecuter.ExecuteResultListener resultListener) {
			owner = impl;
			dialog = loadingDialog;
			listener = resultListener;
		}

		@Override
		public void onHttpResult(boolean isOK, String value) {
			// Dismissal happens before the listener check, so the dialog closes even when no
			// listener was given.
			if (dialog != null)
				dialog.dismissLoading();
			if (listener == null)
				return;
			if (!isOK) {
				// A failure carries no payload.
				listener.onHttpResult(false, null);
			} else {
				WaWaShowSearchResponse response = JsonUtil
						.toObject(value, WaWaShowSearchResponse.class);
				listener.onHttpResult(true, response);
			}
		}
	}
}
