/*
 * Turns an HTTP result into an SMSyncDataResp for a listener, and closes the loading dialog first.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.SMSyncDataResp;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SMSyncDataRespCallback implements HttpUIExecuter.HttpExecuteResult {
	HttpUIExecuter.ExecuteResultListener listener;
	LoadingDialog loadingDialog;
	
	@Override
	public void onHttpResult(boolean success, String result) {
		// This runs before the listener check, so the dialog closes even when no listener is set.
		if(loadingDialog!=null) loadingDialog.dismissLoading();
		if(listener!=null){
			if(!success){
				// A failure carries no payload, and the raw text is dropped.
				listener.onHttpResult(false, null);
			}else {
				SMSyncDataResp ssr = JsonUtil.toObject(result, SMSyncDataResp.class);
				listener.onHttpResult(true, ssr);
			}
		}
	}
}
