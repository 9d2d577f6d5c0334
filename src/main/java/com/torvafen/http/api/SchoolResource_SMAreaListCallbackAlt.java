/*
 * Hands an ArrayList of AreaDTO parsed from the response to the listener, or sends false and null
 * when the request failed.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.AreaDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SchoolResource_SMAreaListCallbackAlt implements HttpUIExecuter.HttpExecuteResult {
	HttpUIExecuter.ExecuteResultListener listener;
	LoadingDialog loadingDialog;
	@Override
	public void onHttpResult(boolean success, String result) {
		// Closing the dialog first means it goes away whether or not a listener is set.
		if(this.loadingDialog != null) {
			this.loadingDialog.dismissLoading();
		}
		if(this.listener != null) {
			if(!success){
				this.listener.onHttpResult(false, null);
			} else {
				ArrayList<AreaDTO> areas = JsonUtil.toList(result, AreaDTO.class);
				this.listener.onHttpResult(true, areas);
			}
		}
	}
}
