package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Hands the unparsed body to the listener on success and null on failure. The dialog is fixed to
 * null.
 */
public class ReadResourceImpl$9 implements HttpUIExecuter.HttpExecuteResult {
	final ReadResourceImpl impl;
	final HttpUIExecuter.ExecuteResultListener listener;
	final LoadingDialog loadingDialog;
	public ReadResourceImpl$9(ReadResourceImpl resource,
			HttpUIExecuter.ExecuteResultListener resultListener) {
		impl = resource; 
		loadingDialog = null;
		listener = resultListener;
	}

	@Override
	public void onHttpResult(boolean flag, String s) {
		if (loadingDialog != null)
            loadingDialog.dismissLoading();
        // With no listener, the result is discarded.
        if (listener != null)
            if (!flag)
                listener.onHttpResult(false, null);
            else
                listener.onHttpResult(true, s);
	}
}
