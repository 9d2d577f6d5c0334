/*
 * Delivers a list of SchoolVisitRecord parsed from the response to the listener, once the loading
 * dialog has been dismissed.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.SchoolVisitRecord;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SchoolResource_SMVisitRecordListCallback implements HttpUIExecuter.HttpExecuteResult {
	HttpUIExecuter.ExecuteResultListener listener;
	LoadingDialog loadingDialog;
	
	@Override
	public void onHttpResult(boolean success, String result) {
		if(this.loadingDialog != null) {
			this.loadingDialog.dismissLoading();
		}
		// Without a listener the outcome is dropped after the dialog closes.
		if(this.listener != null) {
			if(!success){
				// A failure sends false and null and skips parsing.
				this.listener.onHttpResult(false, null);
			} else {
				ArrayList<SchoolVisitRecord> records = JsonUtil.toList(result, SchoolVisitRecord.class);
				this.listener.onHttpResult(true, records);
			}
		}
	}
}
