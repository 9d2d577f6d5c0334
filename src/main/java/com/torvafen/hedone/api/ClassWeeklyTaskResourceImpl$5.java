package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ClassWeeklyTaskResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Callback that parses a successful response as one ClassWeeklyTaskResponse. On failure the
 * listener gets null.
 */
public class ClassWeeklyTaskResourceImpl$5 implements HttpUIExecuter.HttpExecuteResult {
	final ClassWeeklyTaskResourceImpl this$0;
	final HttpUIExecuter.ExecuteResultListener val$listener;
	final LoadingDialog val$loadingDialog;
	
	public ClassWeeklyTaskResourceImpl$5(ClassWeeklyTaskResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
		super();
		this.this$0 = impl;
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
				// The listener is raw-typed, so the parsed type is not checked against it at
				// compile time.
				ClassWeeklyTaskResponse data = JsonUtil.toObject(resp, ClassWeeklyTaskResponse.class);
				this.val$listener.onHttpResult(true, data);
			}
		}
	}
}
