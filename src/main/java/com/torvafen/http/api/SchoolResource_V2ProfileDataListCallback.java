/*
 * Converts a successful response into a list of SchoolProfile_DATA for the listener and reports
 * failures as false with null, closing any loading dialog first.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.SchoolProfile_DATA;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SchoolResource_V2ProfileDataListCallback implements HttpUIExecuter.HttpExecuteResult {
	HttpUIExecuter.ExecuteResultListener listener;
	LoadingDialog loadingDialog;
	@Override
	public void onHttpResult(boolean success, String result) {
		if(this.loadingDialog != null) {
			this.loadingDialog.dismissLoading();
		}
		// A null listener means nothing is reported, though the dialog has still been dismissed.
		if(this.listener != null) {
			if(!success){
				this.listener.onHttpResult(false, null);
			} else {
				ArrayList<SchoolProfile_DATA> profiles = JsonUtil.toList(result, SchoolProfile_DATA.class);
				this.listener.onHttpResult(true, profiles);
			}
		}
	}
}
