/*
 * Parses a single SchoolProfile object from the response body and gives it to the listener, after
 * any loading dialog is dismissed.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.SchoolProfile;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SchoolResource_SMProfileCallback implements HttpUIExecuter.HttpExecuteResult {
	HttpUIExecuter.ExecuteResultListener listener;
	
	LoadingDialog loadingDialog;
	
	@Override
	public void onHttpResult(boolean success, String result) {
		if(this.loadingDialog != null) {
			this.loadingDialog.dismissLoading();
		}
		if(this.listener != null) {
			// A failure skips parsing, and the listener is told false with null.
			if(!success){
				this.listener.onHttpResult(false, null);
			} else {
				// The body is read as one JSON object, not as an array.
				SchoolProfile school = JsonUtil.toObject(result, SchoolProfile.class);
				this.listener.onHttpResult(true, school);
			}
		}
	}
}
