package com.torvafen.hedone.api;

import com.torvafen.hedone.model.QustionSearchDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Turns the raw search response into a list of QustionSearchDTO for the listener.
 */
public class SearchQuestionResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {
	final SearchQuestionResourceImpl owner;
	final LoadingDialog dialog;
	final HttpUIExecuter.ExecuteResultListener listener;

	public SearchQuestionResourceImpl$1(SearchQuestionResourceImpl impl,
			HttpUIExecuter.ExecuteResultListener resultListener) {
		owner = impl;
		dialog = null;
		listener = resultListener;
	}

	@Override
	public void onHttpResult(boolean isOK, String value) {
		if (dialog != null)
			dialog.dismissLoading();
		if (listener == null)
			return;
		// On failure the listener gets false with a null payload, never a partial list.
		if (!isOK) {
			listener.onHttpResult(false, null);
		} else {
			ArrayList list = JsonUtil.toList(value,
					QustionSearchDTO.class);
			listener.onHttpResult(true, list);
		}
	}
}
