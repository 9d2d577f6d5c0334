package com.torvafen.hedone.api;

import com.torvafen.hedone.model.LeafTags;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Turns a successful response into a list of LeafTags for the listener.
 */
public class TagResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {
	final TagResourceImpl owner;
	final LoadingDialog dialog;
	final HttpUIExecuter.ExecuteResultListener listener;

	public TagResourceImpl$1(TagResourceImpl impl,
			HttpUIExecuter.ExecuteResultListener resultListener) {
		owner = impl;
		// No dialog is passed in, so nothing is dismissed when the result arrives.
		dialog = null;
		listener = resultListener;
	}

	@Override
	public void onHttpResult(boolean isOK, String value) {
		if (dialog != null)
			dialog.dismissLoading();
		if (listener == null)
			return;
		if (!isOK) {
			listener.onHttpResult(false, null);
		} else {
			ArrayList list = JsonUtil.toList(value,
					LeafTags.class);
			listener.onHttpResult(true, list);
		}
	}
}
