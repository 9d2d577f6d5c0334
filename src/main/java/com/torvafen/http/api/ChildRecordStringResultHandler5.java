/*
 * Dismisses an optional loading dialog, then reports the raw response string or, on failure, null
 * to an optional listener.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 成长记录中的回调接口
 * 
 */
class ChildRecordStringResultHandler5 implements HttpUIExecuter.HttpExecuteResult {

	LoadingDialog loadingDialog;
	HttpUIExecuter.ExecuteResultListener<String> listener;

	@Override
	public void onHttpResult(boolean isSuccess, String result) {

		if (loadingDialog != null) {
			loadingDialog.dismissLoading();
		}

		// Without a listener, only the dialog is affected.
		if (listener != null) {

			if (!isSuccess) {

				listener.onHttpResult(false, null);

			} else  {

				listener.onHttpResult(true, result);
			}
		}
	}

}
