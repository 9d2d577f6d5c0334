/*
 * Turns an HTTP outcome into a listener callback. It closes the loading dialog if one is set. On
 * success it parses the response into a list of ChildRecord and hands that over; on failure it
 * sends false with null.
 */
package com.torvafen.http.api;

import torvafen.android.db.table.ChildRecord;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildRecordResource_V3$10 
	implements HttpUIExecuter.HttpExecuteResult{

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;
        @Override
        public void onHttpResult(boolean isSuccess,String result) {
            if (loadingDialog != null) {
                loadingDialog.dismissLoading();
            }
            if (listener != null) {
            	if(!isSuccess){
            		listener.onHttpResult(false
                            , null);
            	}
            	else{
            		
            		// Parsing runs only after success is confirmed, so a failed response body is
            		// never handed to JsonUtil.
            		ArrayList<ChildRecord> models = JsonUtil.toList(result, ChildRecord.class);
            		  listener.onHttpResult(true
                              , models);
            	
            	}
            	
            }
            
        }
    }
