/*
 * On each HTTP result the loading dialog, if set, is closed. The listener then receives either a
 * parsed list of ChildRecord with true, or null with false when the request failed.
 */
package com.torvafen.http.api;

import torvafen.android.db.table.ChildRecord;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildRecordResource_V3$6 
	implements HttpUIExecuter.HttpExecuteResult{

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;
        @Override
        public void onHttpResult(boolean isSuccess,String result) {
            if (loadingDialog != null) {
                loadingDialog.dismissLoading();
            }
            if (listener != null) {
            	// The failure path skips parsing entirely, so the listener sees null rather than
            	// an empty list.
            	if(!isSuccess){
            		listener.onHttpResult(false
                            , null);
            	}
            	else{
            		
            		// The response is parsed into a list of ChildRecord only after success is
            		// confirmed.
            		ArrayList<ChildRecord> models = JsonUtil.toList(result, ChildRecord.class);
            		  listener.onHttpResult(true
                              , models);
            	
            	}
            	
            }
            
        }
    }
