/*
 * Follows the same flow as the plain score callback: it dismisses the loading dialog, then passes
 * a parsed SchoolHealthyScoreResponse or a failure to the listener.
 */
package com.torvafen.http.api;

import torvafen.android.db.po.healthvalue.SchoolHealthyScoreResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SchoolHealthyScoreCallbackAlt implements HttpUIExecuter.HttpExecuteResult {
	HttpUIExecuter.ExecuteResultListener listener;
	
	/**
	 * This field is optional, and a null dialog simply skips the dismiss step.
	 */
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
				// This is only reached when success is true, so result is expected to hold the
				// JSON body.
				SchoolHealthyScoreResponse score = JsonUtil.toObject(result, SchoolHealthyScoreResponse.class);
				this.listener.onHttpResult(true, score);
			}
		}
	}

}
