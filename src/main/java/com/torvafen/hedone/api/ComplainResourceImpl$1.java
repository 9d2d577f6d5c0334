package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ReportContentTypeDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Callback that parses a successful response as a list of ReportContentTypeDTO. On failure the
 * listener gets null.
 */
public class ComplainResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {
	final ComplainResourceImpl this$0;
	final HttpUIExecuter.ExecuteResultListener val$listener;
	final LoadingDialog val$loadingDialog;
	
	public ComplainResourceImpl$1(ComplainResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
		super();
		this.this$0 = impl;
		this.val$loadingDialog = null;
		this.val$listener = listener;
	}

	/** Also dismisses the given loading dialog when the answer comes. */
	public ComplainResourceImpl$1(ComplainResourceImpl impl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
		this.this$0 = impl;
		this.val$loadingDialog = dialog;
		this.val$listener = listener;
	}
	
	@Override
	public void onHttpResult(boolean isOk, String resp) {
		if (this.val$loadingDialog != null) {
			this.val$loadingDialog.dismissLoading();
		}
		if (this.val$listener != null) {
			if (!isOk) {
				this.val$listener.onHttpResult(false, null);
			}
			else {
				// The list is raw-typed, so its element type rests on what JsonUtil returns.
				ArrayList data = JsonUtil.toList(resp, ReportContentTypeDTO.class);
				this.val$listener.onHttpResult(true, data);
			}
		}
	}
}
