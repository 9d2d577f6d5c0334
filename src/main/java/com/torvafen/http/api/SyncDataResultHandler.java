/*
 * Turns an HTTP outcome into a listener callback: it closes any loading dialog, then reports
 * failure with null data or success with the response JSON parsed into a SyncDataResult.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.SyncDataResult;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SyncDataResultHandler implements HttpExecuteResult {
	LoadingDialog dialog;
	ExecuteResultListener listener;
	
	@Override
	public void onHttpResult(boolean result, String strResult) {
		// Runs before the listener check, so the dialog closes even when no listener is set.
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
