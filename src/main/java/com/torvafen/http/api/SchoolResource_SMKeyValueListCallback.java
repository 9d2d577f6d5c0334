/*
 * Reads a successful response as a list of KeyValueDTO and passes it to the listener, while a
 * failed one yields false and null.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.KeyValueDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SchoolResource_SMKeyValueListCallback implements HttpUIExecuter.HttpExecuteResult {
		
		LoadingDialog loadingDialog;
		
		HttpUIExecuter.ExecuteResultListener listener;
		
		@Override
		public void onHttpResult(boolean success, String result) {
			
			// This is done before the listener check so the dialog never stays open.
			if(this.loadingDialog!=null) this.loadingDialog.dismissLoading();
			if(this.listener!=null){
				if(!success){
					this.listener.onHttpResult(false, null);
				}else {
					// The body is expected to be a JSON array.
					ArrayList<KeyValueDTO> slist = JsonUtil.toList(result, KeyValueDTO.class);
					this.listener.onHttpResult(true, slist);
				}
			}
		}
	}
