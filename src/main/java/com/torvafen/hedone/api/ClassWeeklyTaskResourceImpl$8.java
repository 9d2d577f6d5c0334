/*
 * Callback that closes the dialog given at construction, if any, then passes the listener the
 * unparsed response string on success or null on failure.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ClassWeeklyTaskResourceImpl$8 implements HttpUIExecuter.HttpExecuteResult {
	final ClassWeeklyTaskResourceImpl resource;
	final HttpUIExecuter.ExecuteResultListener listener;
	final LoadingDialog loadingDialog;
	
	public ClassWeeklyTaskResourceImpl$8(ClassWeeklyTaskResourceImpl impl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
		super();
		this.resource = impl;
		this.loadingDialog = dialog;
		this.listener = listener;
	}
	
	@Override
	public void onHttpResult(boolean isOk, String resp) {
		if (this.loadingDialog != null) {
			this.loadingDialog.dismissLoading();
		}
		// Without a listener the result is dropped after the dialog closes; nothing is parsed
		// here.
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
