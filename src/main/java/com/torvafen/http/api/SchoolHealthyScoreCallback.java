/*
 * Delivers a SchoolHealthyScoreResponse parsed from the response text to a listener, after closing
 * any loading dialog.
 */
package com.torvafen.http.api;

import torvafen.android.db.po.healthvalue.SchoolHealthyScoreResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SchoolHealthyScoreCallback implements HttpUIExecuter.HttpExecuteResult {
	/**
	 * This field is package-private, and if it is left null, results are discarded once the dialog
	 * closes.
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
				// On failure the listener gets false with a null value.
				this.listener.onHttpResult(false, null);
			} else {
				SchoolHealthyScoreResponse score = JsonUtil.toObject(result, SchoolHealthyScoreResponse.class);
				this.listener.onHttpResult(true, score);
			}
		}
	}
}
