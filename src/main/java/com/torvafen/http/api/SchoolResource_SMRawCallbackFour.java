/*
 * Closes the loading dialog, then forwards the raw result string on success, or false and null on
 * failure.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SchoolResource_SMRawCallbackFour implements HttpUIExecuter.HttpExecuteResult {
	HttpUIExecuter.ExecuteResultListener listener;
	LoadingDialog loadingDialog;
	@Override
	public void onHttpResult(boolean success, String result) {
		if(this.loadingDialog != null) {
			this.loadingDialog.dismissLoading();
		}
		// A null listener drops the outcome, but the dialog is closed regardless.
		if(this.listener != null) {
			if(!success){
				this.listener.onHttpResult(false, null);
			} else {
				this.listener.onHttpResult(true, result);
			}
		}
	}
}
