/*
 * Parses a successful HTTP response body into a list of ClassProfile rows and hands the list to a
 * listener.
 */
package com.torvafen.http.api;

import torvafen.android.db.table.ClassProfile;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SchoolClassProfileListCallback implements HttpUIExecuter.HttpExecuteResult {
		
		LoadingDialog loadingDialog;
		
		HttpUIExecuter.ExecuteResultListener listener;
		
		@Override
		public void onHttpResult(boolean success, String result) {
			
			// The dialog is dismissed on both outcomes, before any parsing happens.
			if(this.loadingDialog!=null) this.loadingDialog.dismissLoading();
			if(this.listener!=null){
				if(!success){
					this.listener.onHttpResult(false, null);
				}else {
					// The whole body is read as a JSON array, while the failure path skips parsing
					// and sends null.
					ArrayList<ClassProfile> slist = JsonUtil.toList(result, ClassProfile.class);
					this.listener.onHttpResult(true, slist);
				}
			}
		}
	}
