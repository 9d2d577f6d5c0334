package com.torvafen.hedone.api;

import com.torvafen.hedone.model.PlayInfoDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ReadResourceImpl$12 implements HttpUIExecuter.HttpExecuteResult {
	final ReadResourceImpl impl;
	final HttpUIExecuter.ExecuteResultListener listener;
	final LoadingDialog loadingDialog;
	/**
	 * The dialog is always null here, so only the listener is notified. It gets false and null on
	 * failure, or a parsed PlayInfoDTO on success.
	 */
	public ReadResourceImpl$12(ReadResourceImpl resource,
			HttpUIExecuter.ExecuteResultListener resultListener) {
		impl = resource; 
		loadingDialog = null;
		listener = resultListener;
	}

	@Override
	public void onHttpResult(boolean flag, String s) {
		// Never true, since the constructor fixes loadingDialog to null.
		if (loadingDialog != null) {
			loadingDialog.dismissLoading();
		}

		if (listener != null) {
			if (!flag) {
				listener.onHttpResult(false, null);
			} else {
				PlayInfoDTO playInfoDTO = JsonUtil.toObject(s, PlayInfoDTO.class);
				listener.onHttpResult(true, playInfoDTO);
			}
		}
	}
}
