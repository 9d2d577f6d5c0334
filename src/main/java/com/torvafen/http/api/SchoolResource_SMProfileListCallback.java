/*
 * Maps a JSON array response to SchoolProfile entries for the listener, and dismisses the loading
 * dialog whatever the outcome.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.SchoolProfile;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SchoolResource_SMProfileListCallback implements HttpUIExecuter.HttpExecuteResult {
	HttpUIExecuter.ExecuteResultListener listener;
	LoadingDialog loadingDialog;
	
	@Override
	public void onHttpResult(boolean success, String result) {
		if(this.loadingDialog != null) {
			this.loadingDialog.dismissLoading();
		}
		// A null listener means the outcome is dropped after the dialog closes.
		if(this.listener != null) {
			if(!success){
				// The listener receives false with a null value on failure.
				this.listener.onHttpResult(false, null);
			} else {
				// One SchoolProfile is created per array element.
				ArrayList<SchoolProfile> schools = JsonUtil.toList(result, SchoolProfile.class);
				this.listener.onHttpResult(true, schools);
			}
		}
	}
}
