/*
 * Closes an optional loading dialog and passes the raw text of a response to a listener, or null
 * when the request failed.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 回调字符串
 */
class DismissStringResult implements HttpExecuteResult {
	/**
	 * No constructor sets these fields; code in the same package assigns them directly, and both
	 * stay null until it does.
	 */
	LoadingDialog dialog;
	ExecuteResultListener listener;

	@Override
	public void onHttpResult(boolean successed, String jsonData) {
		if (dialog != null)
			dialog.dismissLoading();
		if (listener != null) {
			if (!successed) {
				listener.onHttpResult(false, null);
			} else {
				listener.onHttpResult(true, jsonData);
			}
		}
	}
}
