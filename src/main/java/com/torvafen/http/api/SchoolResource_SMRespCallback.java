/*
 * Parses the response as a single SchoolResp object for the listener, and closes the loading
 * dialog on success and failure alike.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.SchoolResp;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SchoolResource_SMRespCallback implements HttpUIExecuter.HttpExecuteResult {
	HttpUIExecuter.ExecuteResultListener listener;
	LoadingDialog loadingDialog;
	
	@Override
	public void onHttpResult(boolean success, String result) {
		if(this.loadingDialog != null) {
			this.loadingDialog.dismissLoading();
		}
		if(this.listener != null) {
			if(!success){
				// On failure the listener gets false with null, and no parsing is done.
				this.listener.onHttpResult(false, null);
			} else {
				// The body is read as one JSON object rather than as a list.
				SchoolResp response = JsonUtil.toObject(result, SchoolResp.class);
				this.listener.onHttpResult(true, response);
			}
		}
	}
}
