/*
 * Closes any loading dialog, then reports the HTTP outcome to the listener: null data on failure,
 * or the body parsed from JSON into a SyncDataResult on success.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.SyncDataResult;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SyncDataV4ResultHandler implements HttpExecuteResult {
	LoadingDialog dialog;
	ExecuteResultListener listener;
	
	@Override
	public void onHttpResult(boolean result, String strResult) {
		// Placed ahead of the listener check so the dialog is dismissed on every outcome, listener
		// or not.
		if(dialog != null){
			dialog.dismissLoading();
		}
		if(listener != null){
			if(!result){
				listener.onHttpResult(false, null);
			} else {
				SyncDataResult data = JsonUtil.toObject(
                    strResult, SyncDataResult.class);
				listener.onHttpResult(true, data);
			}
		}
	}
}
