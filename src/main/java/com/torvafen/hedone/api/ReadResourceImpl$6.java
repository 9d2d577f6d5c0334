package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Raw-string callback with no dialog. Success passes the body as is, and failure passes null.
 */
public class ReadResourceImpl$6 implements HttpUIExecuter.HttpExecuteResult {
	final ReadResourceImpl impl;
	final HttpUIExecuter.ExecuteResultListener listener;
	final LoadingDialog loadingDialog;
	public ReadResourceImpl$6(ReadResourceImpl resource,
			HttpUIExecuter.ExecuteResultListener resultListener) {
		super();
		impl = resource;
		// Fixed to null, so the dismiss branch never runs.
		loadingDialog = null;
		listener = resultListener;
	}

	@Override
	public void onHttpResult(boolean flag, String s) {
		if (loadingDialog != null) {
			loadingDialog.dismissLoading();
		}
		if (listener != null) {
			if (!flag)
				listener.onHttpResult(false, null);
			else
				listener.onHttpResult(true, s);
		}
	}
}
