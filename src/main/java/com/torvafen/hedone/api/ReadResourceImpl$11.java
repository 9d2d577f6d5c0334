/*
 * Parses an HTTP result into a PlayInfoDTO for the listener after closing the loading dialog. Both
 * fields are package-private and unset here, and a null field makes its step skip.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.PlayInfoDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ReadResourceImpl$11 implements HttpUIExecuter.HttpExecuteResult {
	HttpUIExecuter.ExecuteResultListener listener;
	LoadingDialog loadingDialog;

	@Override
	public void onHttpResult(boolean flag, String s) {
		if (loadingDialog != null) {
			loadingDialog.dismissLoading();
		}

		if (listener != null) {
			// On failure the response text is dropped and the listener gets null.
			if (!flag) {
				listener.onHttpResult(false, null);
			} else {
				PlayInfoDTO playInfoDTO = JsonUtil.toObject(s, PlayInfoDTO.class);
				listener.onHttpResult(true, playInfoDTO);
			}
		}
	}
}
