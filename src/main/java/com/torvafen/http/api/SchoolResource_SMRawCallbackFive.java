/*
 * Relays the response string unchanged to the listener, with no JSON parsing, once any loading
 * dialog is closed.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SchoolResource_SMRawCallbackFive implements HttpUIExecuter.HttpExecuteResult {
	HttpUIExecuter.ExecuteResultListener listener;
	LoadingDialog loadingDialog;
	@Override
	public void onHttpResult(boolean success, String result) {
		if(this.loadingDialog != null) {
			this.loadingDialog.dismissLoading();
		}
		if(this.listener != null) {
			if(!success){
				this.listener.onHttpResult(false, null);
			} else {
				// The result goes through unchanged, so the listener must handle its format.
				this.listener.onHttpResult(true, result);
			}
		}
	}
}
