/*
 * Closes any loading dialog, then reports the HTTP outcome to the listener: null data on failure,
 * or the body parsed from JSON into a LoginResponse on success.
 */
package com.torvafen.http.api;

import com.torvafen.hedone.model.LoginResponse;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SyncLoginInfoResultHandler implements HttpExecuteResult {
	LoadingDialog dialog;
	ExecuteResultListener listener;
	
	@Override
	public void onHttpResult(boolean result, String strResult) {
		// Dismissal comes first and does not depend on the listener, so the dialog closes on every
		// outcome.
		if(dialog != null){
			dialog.dismissLoading();
		}
		if(listener != null){
			if(!result){
				listener.onHttpResult(false, null);
			} else {
				LoginResponse data = JsonUtil.toObject(
                    strResult, LoginResponse.class);
				listener.onHttpResult(true, data);
			}
		}
	}
}
