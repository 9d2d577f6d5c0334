/*
 * Singleton that searches shows by keyword. It posts the keyword as the raw body, with offset and
 * sessionKey in the query string. searchMine and searchAbout share the private search helper,
 * which shows the loading dialog and fills a SearchResult. searchByPageSize calls the same path as
 * searchAbout, but without a dialog and with SearchPageResult. Both callbacks turn the reply's
 * JSON array into a list of WaWaShowMineSearchDTO.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;
import java.util.Locale;
import com.torvafen.hedone.model.WaWaShowMineSearchDTO;
import java.util.ArrayList;
import torvafen.android.libary.utils.JsonUtil;

public class SearchChildRecordResourceImpl {
	
	private static SearchChildRecordResourceImpl instance = null;

	private SearchChildRecordResourceImpl(){}
	/**
	 * Creates the instance on first use and returns the stored one afterwards.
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
		// With offset 20 the query becomes offset=20&sessionKey= followed by the current key.
		Post request = new Post(Uris.buildRestURLForNewAPI("/search/wwshow/other",
				String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(offset), Uris.getSessionKey())));
		// The keyword string itself is the body; it does not go through JsonUtil.
		request.setBody(keyword);
		HttpUIExecuter.execute(request, new SearchPageResult(this, listener));
	}

	/** A page of my own shows matching the keyword (list of WaWaShowMineSearchDTO). */
	public final void searchMine(String keyword, int offset, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
		search("/search/wwshow", keyword, offset, listener, dialog);
	}

	/** A page of other people's public shows matching the keyword. */
	public final void searchAbout(String keyword, int offset, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
		search("/search/wwshow/other", keyword, offset, listener, dialog);
	}

	/**
	 * Shared by searchMine and searchAbout, which differ only in path. The callback's fields are
	 * filled before execute. The dialog is shown before the request, so the callback's dismiss has
	 * something to hide.
	 */
	private void search(String path, String keyword, int offset, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
		Post request = new Post(Uris.buildRestURLForNewAPI(path,
				String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(offset), Uris.getSessionKey())));
		request.setBody(keyword);
		SearchResult result = new SearchResult();
		result.dialog = dialog;
		result.listener = listener;
		if (dialog != null) {
			dialog.showDefaultLoading();
		}
		HttpUIExecuter.execute(request, result);
	}

	/**
	 * Built without a dialog for the paging call. On success the reply is read as a JSON array of
	 * WaWaShowMineSearchDTO.
	 */
	public static class SearchPageResult implements HttpUIExecuter.HttpExecuteResult {
	    final SearchChildRecordResourceImpl impl;
	    final LoadingDialog dialog;
	    final HttpUIExecuter.ExecuteResultListener listener;

	    public SearchPageResult(SearchChildRecordResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
	        this.impl = impl;
	        this.dialog = null;
	        this.listener = listener;
	    }

	    @Override // torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult
	    public void onHttpResult(boolean success, String response) {
	        if (dialog != null) {
	            dialog.dismissLoading();
	        }
	        if (listener != null) {
	            if (!success) {
	                listener.onHttpResult(false, null);
	                return;
	            }
	            ArrayList<WaWaShowMineSearchDTO> result = JsonUtil.toList(response, WaWaShowMineSearchDTO.class);
	            listener.onHttpResult(true, result);
	        }
	    }
	}

	/**
	 * Package-private with a no-argument constructor; search sets its two fields directly. It
	 * handles the reply the same way as SearchPageResult, and also dismisses the dialog that
	 * search showed.
	 */
	static class SearchResult implements HttpUIExecuter.HttpExecuteResult {
	    LoadingDialog dialog;
	    HttpUIExecuter.ExecuteResultListener listener;

	    SearchResult() {
	    }

	    @Override // torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult
	    public void onHttpResult(boolean success, String response) {
	        if (this.dialog != null) {
	            this.dialog.dismissLoading();
	        }
	        if (this.listener != null) {
	            // A failure returns right after reporting, so the body is never parsed.
	            if (!success) {
	                this.listener.onHttpResult(false, null);
	                return;
	            }
	            ArrayList<WaWaShowMineSearchDTO> result = JsonUtil.toList(response, WaWaShowMineSearchDTO.class);
	            this.listener.onHttpResult(true, result);
	        }
	    }
	}
}
