package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Callback without a dialog. It forwards the raw response text on success and null on failure.
 */
public class ClassWeeklyTaskResourceImpl$3 implements HttpUIExecuter.HttpExecuteResult {
	final ClassWeeklyTaskResourceImpl this$0;
	final HttpUIExecuter.ExecuteResultListener val$listener;
	final LoadingDialog val$loadingDialog;
	
	public ClassWeeklyTaskResourceImpl$3(ClassWeeklyTaskResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
		super();
		this.this$0 = impl;
		// Only the listener is kept, so the dismiss step has nothing to close.
		this.val$loadingDialog = null;
		this.val$listener = listener;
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
				this.val$listener.onHttpResult(true, resp);
			}
		}
	}
}
