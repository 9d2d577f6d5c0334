package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Callback that forwards the raw response text on success and null on failure. A given dialog is
 * dismissed before the listener runs.
 */
public class ClassWeeklyTaskResourceImpl$11 implements HttpUIExecuter.HttpExecuteResult {
	final ClassWeeklyTaskResourceImpl this$0;
	final HttpUIExecuter.ExecuteResultListener val$listener;
	final LoadingDialog val$loadingDialog;
	
	public ClassWeeklyTaskResourceImpl$11(ClassWeeklyTaskResourceImpl impl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
		super();
		this.this$0 = impl;
		this.val$loadingDialog = dialog;
		this.val$listener = listener;
	}
	
	@Override
	public void onHttpResult(boolean isOk, String resp) {
		if (this.val$loadingDialog != null) {
			// This runs whatever the outcome, so the dialog closes even without a listener.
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
