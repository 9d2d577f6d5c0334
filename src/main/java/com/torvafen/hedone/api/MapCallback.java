/*
 * Closes an optional loading dialog and gives the listener the response body parsed as a Map, or
 * null when the request failed. Callers in the same package set both fields directly, and either
 * may stay null.
 */
package com.torvafen.hedone.api;

import java.util.Map;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class MapCallback implements HttpExecuteResult {
	LoadingDialog dialog;
	ExecuteResultListener<Map> listener;

	@Override
	public void onHttpResult(boolean isOk, String data) {
		if (dialog != null) dialog.dismissLoading();
		if (listener != null) {
			if (!isOk) {
				listener.onHttpResult(isOk, null);
			} else {
				Map result = JsonUtil.toObject(data, Map.class);
				listener.onHttpResult(isOk, result);
			}
		}
	}

}
