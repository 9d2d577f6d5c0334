package com.torvafen.hedone.api;

import com.torvafen.hedone.model.TopicPostSearchDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Delivers a successful response as a list of TopicPostSearchDTO.
 */
public class SearchTopicResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {
	final SearchTopicResourceImpl owner;
	final LoadingDialog dialog;
	final HttpUIExecuter.ExecuteResultListener listener;

	public SearchTopicResourceImpl$1(SearchTopicResourceImpl impl,
			HttpUIExecuter.ExecuteResultListener resultListener) {
		owner = impl;
		dialog = null;
		listener = resultListener;
	}

	/** Also dismisses the caller's loading dialog when the answer arrives. */
	public SearchTopicResourceImpl$1(SearchTopicResourceImpl impl, LoadingDialog loadingDialog,
			HttpUIExecuter.ExecuteResultListener resultListener) {
		owner = impl;
		dialog = loadingDialog;
		listener = resultListener;
	}

	@Override
	public void onHttpResult(boolean isOK, String value) {
		if (dialog != null)
			dialog.dismissLoading();
		// Nested check instead of an early return; a null listener still means nothing is
		// delivered, on success or failure.
		if (listener != null) {
			if (!isOK)
				listener.onHttpResult(false, null);
			else {
				ArrayList list = JsonUtil.toList(value, TopicPostSearchDTO.class);
				listener.onHttpResult(true, list);
			}
		}
	}
}
