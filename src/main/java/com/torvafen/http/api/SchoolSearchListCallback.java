/*
 * Reads a successful response as a JSON array of SchoolSearchDataDTO and gives the list to the
 * listener, after closing the loading dialog.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.SchoolSearchDataDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SchoolSearchListCallback implements HttpUIExecuter.HttpExecuteResult {
		LoadingDialog loadingDialog;
		HttpUIExecuter.ExecuteResultListener listener;
		
		@Override
		public void onHttpResult(boolean success, String result) {
			// The dialog is closed whatever the outcome, even when no listener is set.
			if(this.loadingDialog != null) {
				this.loadingDialog.dismissLoading();
			}
			if(this.listener != null) {
				if(!success){
					// On failure the listener gets false and null.
					this.listener.onHttpResult(false, null);
				} else {
					ArrayList<SchoolSearchDataDTO> schools = JsonUtil.toList(result, SchoolSearchDataDTO.class);
					this.listener.onHttpResult(true, schools);
				}
			}
		}
	}
