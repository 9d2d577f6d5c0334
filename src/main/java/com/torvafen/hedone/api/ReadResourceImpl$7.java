package com.torvafen.hedone.api;

import com.torvafen.http.model.KeyValueDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * On success, reads the body as a list of KeyValueDTO. On failure the listener gets false and
 * null. No dialog is shown.
 */
public class ReadResourceImpl$7 implements HttpUIExecuter.HttpExecuteResult {
	final ReadResourceImpl impl;
	final HttpUIExecuter.ExecuteResultListener listener;
	final LoadingDialog loadingDialog;

	public ReadResourceImpl$7(ReadResourceImpl resource,
			HttpUIExecuter.ExecuteResultListener resultListener) {
		impl = resource;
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
			else {
				// The element type is set only by KeyValueDTO.class; the list itself is untyped.
				ArrayList arraylist = JsonUtil.toList(s, KeyValueDTO.class);
				listener.onHttpResult(true, arraylist);
			}
		}
	}
}
