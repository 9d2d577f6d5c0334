package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * The fields are set by the caller after construction. If both stay null, the callback has no
 * effect.
 */
class ClassWeeklyTaskResourceImpl$10 implements HttpUIExecuter.HttpExecuteResult {
	LoadingDialog val$loadingDialog;
	HttpUIExecuter.ExecuteResultListener val$listener;

	ClassWeeklyTaskResourceImpl$10() {
		super();
	}
	
	@Override
	public void onHttpResult(boolean isOk, String resp) {
		if (this.val$loadingDialog != null) {
			this.val$loadingDialog.dismissLoading();
		}
		if (this.val$listener != null) {
			if (!isOk) {
				this.val$listener.onHttpResult(false, null);
			}
			else {
				// On success the raw response text is passed on unparsed.
				this.val$listener.onHttpResult(true, resp);
			}
		}
	}
}
