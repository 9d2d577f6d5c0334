/*
 * Forwards the raw response text to the listener without parsing, after dismissing the loading
 * dialog.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SchoolResource_SMRawCallbackSix implements HttpUIExecuter.HttpExecuteResult {
	HttpUIExecuter.ExecuteResultListener listener;
	LoadingDialog loadingDialog;
	@Override
	public void onHttpResult(boolean success, String result) {
		// Closing the dialog comes before the listener check.
		if(this.loadingDialog != null) {
			this.loadingDialog.dismissLoading();
		}
		if(this.listener != null) {
			if(!success){
				// A failure sends null rather than the result text.
				this.listener.onHttpResult(false, null);
			} else {
				this.listener.onHttpResult(true, result);
			}
		}
	}
}
