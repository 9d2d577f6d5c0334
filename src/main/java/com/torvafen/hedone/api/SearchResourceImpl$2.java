package com.torvafen.hedone.api;

import com.torvafen.hedone.model.WaWaShowSearchResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Same handling as the other search callback, but here the loading dialog is supplied by the
 * caller.
 */
public class SearchResourceImpl$2 implements HttpUIExecuter.HttpExecuteResult {
	final SearchResourceImpl owner;
	final LoadingDialog dialog;
	final HttpUIExecuter.ExecuteResultListener listener;

	public SearchResourceImpl$2(SearchResourceImpl impl,
			LoadingDialog loadingDialog,
			HttpUIExecuter.ExecuteResultListener resultListener) {
		owner = impl;
		dialog = loadingDialog;
		listener = resultListener;
	}

	@Override
	public void onHttpResult(boolean isOK, String value) {
		// Dismissed before the listener check, so a dialog closes even when nobody wants the
		// result.
		if (dialog != null)
			dialog.dismissLoading();
		if (listener == null)
			return;
		if (!isOK) {
			listener.onHttpResult(false, null);
		} else {
			WaWaShowSearchResponse response = JsonUtil
					.toObject(value, WaWaShowSearchResponse.class);
			listener.onHttpResult(true, response);
		}
	}
}
