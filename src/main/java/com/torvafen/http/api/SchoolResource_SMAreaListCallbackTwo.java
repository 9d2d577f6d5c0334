/*
 * Dismisses the optional loading dialog, then reports the request outcome to the optional listener
 * with parsed AreaDTO entries.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.AreaDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SchoolResource_SMAreaListCallbackTwo implements HttpUIExecuter.HttpExecuteResult {
	/**
	 * Both fields are package-private and may stay null, and each null check skips only its own
	 * step.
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
				// No parsing is attempted on failure.
				this.listener.onHttpResult(false, null);
			} else {
				ArrayList<AreaDTO> areas = JsonUtil.toList(result, AreaDTO.class);
				this.listener.onHttpResult(true, areas);
			}
		}
	}
}
