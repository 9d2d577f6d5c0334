/*
 * Closes the loading dialog, if set, after an HTTP call, then tells the listener only the outcome.
 * Both false and true arrive with null, so the reply text is not passed on.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class WaWaCurrencyResultCallback implements HttpUIExecuter.HttpExecuteResult {
	
	LoadingDialog dialog;
	HttpUIExecuter.ExecuteResultListener listener;

	@Override
	public void onHttpResult(boolean isSuccess, String content) {
		if (null != dialog) {
			dialog.dismissLoading();
		}
		if (null != listener) {
			if (!isSuccess) {
				listener.onHttpResult(false, null);
				return;
			}
			listener.onHttpResult(true, null);
		}
	}

}
