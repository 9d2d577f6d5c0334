package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * On success, passes the raw response body to the listener unparsed. On failure the listener gets
 * false and null.
 */
public class ReadResourceImpl$13 implements HttpUIExecuter.HttpExecuteResult {
	final ReadResourceImpl impl;
	final HttpUIExecuter.ExecuteResultListener listener;
	final LoadingDialog loadingDialog;
	public ReadResourceImpl$13(ReadResourceImpl resource,
			HttpUIExecuter.ExecuteResultListener resultListener) {
		impl = resource; 
		// This callback has no dialog, so the dismiss check below never fires.
		loadingDialog = null;
		listener = resultListener;
	}

	@Override
	public void onHttpResult(boolean flag, String s) {
		 if (loadingDialog != null)
             loadingDialog.dismissLoading();
         if (listener != null)
             if (!flag)
                 listener.onHttpResult(false, null);
             else
                 listener.onHttpResult(true, s);
	}
}
