/*
 * Closes the loading dialog, then sends the listener either false and null or a parsed list of
 * SchoolProfile.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.SchoolProfile;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SchoolResource_SMProfileListCallbackAlt implements HttpUIExecuter.HttpExecuteResult {
	/**
	 * The listener and dialog are package-private and optional, and each is checked for null
	 * before use.
	 */
	HttpUIExecuter.ExecuteResultListener listener;
	LoadingDialog loadingDialog;
	@Override
	public void onHttpResult(boolean success, String result) {
		if(this.loadingDialog != null) {
			this.loadingDialog.dismissLoading();
		}
		if(this.listener != null) {
			if(!success){
				this.listener.onHttpResult(false, null);
			} else {
				// Parsing happens only on success.
				ArrayList<SchoolProfile> sprofiles = JsonUtil.toList(result, SchoolProfile.class);
				this.listener.onHttpResult(true, sprofiles);
			}
		}
	}
}
