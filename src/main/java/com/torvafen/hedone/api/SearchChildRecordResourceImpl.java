package com.torvafen.hedone.api;

import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;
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

	/**
	 * One more page of others' shows matching the keyword, which is the body (list of
	 * WaWaShowMineSearchDTO): it continues the search's otherSearch group.
	 */
	public final void searchByPageSize(int offset, String keyword, HttpUIExecuter.ExecuteResultListener listener) {
		Post request = new Post(Uris.buildRestURLForNewAPI("/search/wwshow/other",
				String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(offset), Uris.getSessionKey())));
		request.setBody(keyword);
		HttpUIExecuter.execute(request, new SearchChildRecordResourceImpl$1(this, listener));
	}

	/** A page of my own shows matching the keyword (list of WaWaShowMineSearchDTO). */
	public final void searchMine(String keyword, int offset, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
		search("/search/wwshow", keyword, offset, listener, dialog);
	}

	/** A page of other people's public shows matching the keyword. */
	public final void searchAbout(String keyword, int offset, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
		search("/search/wwshow/other", keyword, offset, listener, dialog);
	}

	private void search(String path, String keyword, int offset, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
		Post request = new Post(Uris.buildRestURLForNewAPI(path,
				String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(offset), Uris.getSessionKey())));
		request.setBody(keyword);
		SearchChildRecordResourceImpl$2 result = new SearchChildRecordResourceImpl$2();
		result.val$dialog = dialog;
		result.val$listener = listener;
		if (dialog != null) {
			dialog.showDefaultLoading();
		}
		HttpUIExecuter.execute(request, result);
	}
}
