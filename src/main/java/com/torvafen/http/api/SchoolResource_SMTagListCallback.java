/*
 * Turns a successful JSON array response into SchoolTagDTO entries for the listener, and reports
 * failures as false with null.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.SchoolTagDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SchoolResource_SMTagListCallback implements HttpUIExecuter.HttpExecuteResult {
	
	LoadingDialog loadingDialog;
	
	HttpUIExecuter.ExecuteResultListener listener;
	
	@Override
	public void onHttpResult(boolean success, String result) {
		
		// This runs before any other step, so the dialog closes on every path.
		if(this.loadingDialog!=null) this.loadingDialog.dismissLoading();
		if(this.listener!=null){
			if(!success){
				this.listener.onHttpResult(false, null);
			}else {
				// Each array element maps to one SchoolTagDTO.
				ArrayList<SchoolTagDTO> slist = JsonUtil.toList(result, SchoolTagDTO.class);
				this.listener.onHttpResult(true, slist);
			}
		}
	}
}
