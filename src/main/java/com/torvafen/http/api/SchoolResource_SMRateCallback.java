/*
 * Parses the response as one SchoolRateResponse object and reports it to the listener once the
 * loading dialog is dismissed.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.SchoolRateResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SchoolResource_SMRateCallback implements HttpUIExecuter.HttpExecuteResult {
	HttpUIExecuter.ExecuteResultListener listener;
	LoadingDialog loadingDialog;
	
	@Override
	public void onHttpResult(boolean success, String result) {
		// The dialog is dismissed first so it closes even when there is no listener.
		if(this.loadingDialog != null) {
			this.loadingDialog.dismissLoading();
		}
		if(this.listener != null) {
			if(!success){
				// Failed requests reach the listener as false with null.
				this.listener.onHttpResult(false, null);
			} else {
				SchoolRateResponse score = JsonUtil.toObject(result, SchoolRateResponse.class);
				this.listener.onHttpResult(true, score);
			}
		}
	}
}
