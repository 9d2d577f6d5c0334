/*
 * Parses an HTTP result into a raw ArrayList of PlayItem for the listener after closing the
 * loading dialog. Both fields are package-private and unset here, and a null field makes its step
 * skip.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.PlayItem;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ReadResourceImpl$8 implements HttpUIExecuter.HttpExecuteResult {
	HttpUIExecuter.ExecuteResultListener listener;
	LoadingDialog loadingDialog;

	@Override
	public void onHttpResult(boolean flag, String s) {
		if (loadingDialog != null) {
			loadingDialog.dismissLoading();
		}
		if (listener != null) {
			if (!flag) {
				listener.onHttpResult(false, null);
			} else {
				// Reads the body as a JSON array, so only the success path parses anything.
				ArrayList arraylist = JsonUtil.toList(s, PlayItem.class);
				listener.onHttpResult(true, arraylist);
			}
		}

	}
}
