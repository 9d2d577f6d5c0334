/*
 * Converts a JSON array response into AreaDTO objects for the listener, and closes the loading
 * dialog on every outcome.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.AreaDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SchoolResource_SMAreaListCallback implements HttpUIExecuter.HttpExecuteResult {
	LoadingDialog loadingDialog;
	HttpUIExecuter.ExecuteResultListener listener;
	@Override
	public void onHttpResult(boolean success, String result) {
		if(this.loadingDialog != null) {
			this.loadingDialog.dismissLoading();
		}
		// With no listener the result is ignored, but the dialog has already been closed above.
		if(this.listener != null) {
			if(!success){
				this.listener.onHttpResult(false, null);
			} else {
				// Each array element becomes one AreaDTO.
				ArrayList<AreaDTO> areas = JsonUtil.toList(result, AreaDTO.class);
				this.listener.onHttpResult(true, areas);
			}
		}
	}
}
