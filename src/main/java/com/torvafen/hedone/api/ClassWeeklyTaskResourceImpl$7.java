/*
 * Relays a finished request: it dismisses the loading dialog when present and reports success with
 * the unparsed body or failure with null. Its package-visible fields begin as null.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassWeeklyTaskResourceImpl$7 implements HttpUIExecuter.HttpExecuteResult {
	LoadingDialog loadingDialog;
	HttpUIExecuter.ExecuteResultListener listener;

	ClassWeeklyTaskResourceImpl$7() {
		super();
	}
	
	@Override
	public void onHttpResult(boolean isOk, String resp) {
		if (this.loadingDialog != null) {
			this.loadingDialog.dismissLoading();
		}
		if (this.listener != null) {
			if (!isOk) {
				this.listener.onHttpResult(false, null);
			}
			else {
				this.listener.onHttpResult(true, resp);
			}
		}
	}
}
