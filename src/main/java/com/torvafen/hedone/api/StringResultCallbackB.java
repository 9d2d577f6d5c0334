/*
 * Behaves like StringResultCallback: it closes the caller's dialog if one was given and hands the
 * listener the unparsed response text, or null after a failed request. setAcceptMsg in
 * ContactUserResourceImpl uses it.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class StringResultCallbackB implements HttpExecuteResult {
	final ContactUserResourceImpl impl;
	final LoadingDialog dialog;
	final ExecuteResultListener<String> listener;

	public StringResultCallbackB(ContactUserResourceImpl impl, LoadingDialog dialog, ExecuteResultListener<String> listener) {
		this.impl = impl;
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public void onHttpResult(boolean isOk, String data) {
		// Runs first, so the dialog closes even when no listener is set.
		if (dialog != null) dialog.dismissLoading();
		if (listener != null) {
			if (!isOk) {
				listener.onHttpResult(isOk, null);
			} else {
				listener.onHttpResult(isOk, data);
			}
		}
	}

}
