/*
 * Closes the loading dialog if present, then notifies the listener. A successful response is
 * parsed into a list of ChildRecord, and a failure is reported as false with null.
 */
package com.torvafen.http.api;

import torvafen.android.db.table.ChildRecord;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildRecordResource_V3$3 
	implements HttpUIExecuter.HttpExecuteResult{

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;
        @Override
        public void onHttpResult(boolean isSuccess,String result) {
            if (loadingDialog != null) {
                loadingDialog.dismissLoading();
            }
            // Both fields are checked for null independently, so a missing listener still lets the
            // dialog close.
            if (listener != null) {
            	if(!isSuccess){
            		listener.onHttpResult(false
                            , null);
            	}
            	else{
            		
            		// Conversion happens only on the success branch; the list type here is what
            		// the listener receives as its value.
            		ArrayList<ChildRecord> models = JsonUtil.toList(result, ChildRecord.class);
            		  listener.onHttpResult(true
                              , models);
            	
            	}
            	
            }
            
        }
    }
