package com.torvafen.hedone.api;

import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.HttpUIExecuter;
import java.util.Locale;

public class SearchResourceImpl {
	private static SearchResourceImpl instance = null;
	
	private SearchResourceImpl() {}
	
	public static final SearchResourceImpl getInstance() {
		// Created on the first call; every later call returns that same instance.
		if (instance == null) {
			instance = new SearchResourceImpl();
		}
		return instance;
	}
	

	/** Searches shows, topics and questions at once; the keyword is the body (WaWaShowSearchResponse). */
	public final void searchByTopicsAndQuestion(String keyword, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
		Post request = new Post(Uris.buildRestURLForNewAPI("/search/all", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
		request.setBody(keyword);
		if (dialog != null) {
			dialog.showDefaultLoading();
		}
		HttpUIExecuter.execute(request, new SearchResourceImpl$2(this, dialog, listener));
	}
}
