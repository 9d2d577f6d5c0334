package com.torvafen.hedone.api;

import com.torvafen.hedone.model.PlayItem;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Dismisses the caller's dialog first. It then hands the listener a list of PlayItem parsed from
 * the body, or false and null on failure.
 */
public class ReadResourceImpl$3 implements HttpUIExecuter.HttpExecuteResult {
	final ReadResourceImpl impl;
	final LoadingDialog loadingDialog;
	final HttpUIExecuter.ExecuteResultListener listener; 
	public ReadResourceImpl$3(ReadResourceImpl resource,
			LoadingDialog dialog,
			HttpUIExecuter.ExecuteResultListener resultListener) {
		impl = resource;
		loadingDialog = dialog;
		listener = resultListener;
	}

	@Override
	public void onHttpResult(boolean flag, String s) {
		if (loadingDialog != null)
			loadingDialog.dismissLoading();
		if (listener != null)
			if (!flag)
				listener.onHttpResult(false, null);
			else {
				// The list is a raw ArrayList, so its element type comes only from the
				// PlayItem.class passed here.
				ArrayList arraylist = JsonUtil.toList(s, PlayItem.class);
				listener.onHttpResult(true, arraylist);
			}
	}
}
