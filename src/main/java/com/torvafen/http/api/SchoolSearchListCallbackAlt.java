/*
 * Dismisses any loading dialog, then sends the listener either false and null or a list of
 * SchoolSearchDataDTO parsed from the response.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.SchoolSearchDataDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SchoolSearchListCallbackAlt implements HttpUIExecuter.HttpExecuteResult {
	HttpUIExecuter.ExecuteResultListener listener;
	LoadingDialog loadingDialog;
	
	@Override
	public void onHttpResult(boolean success, String result) {
		if (this.loadingDialog != null) {
			this.loadingDialog.dismissLoading();
		}
		// Both branches below need a listener, and without one the result is dropped.
		if (this.listener != null) {
			if (!success) {
				this.listener.onHttpResult(false, null);
			} else {
				// The response is parsed only when success is true.
				ArrayList<SchoolSearchDataDTO> view = JsonUtil.toList(result,
						SchoolSearchDataDTO.class);
				this.listener.onHttpResult(true, view);
			}
		}
	}
}
