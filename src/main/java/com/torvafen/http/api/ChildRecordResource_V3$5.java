/*
 * Closes any loading dialog and passes the HTTP outcome to the listener, parsing a successful
 * response into one ChildRecordSumProfile object.
 */
package com.torvafen.http.api;

import torvafen.android.db.table.ChildRecordSumProfile;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildRecordResource_V3$5 
	implements HttpUIExecuter.HttpExecuteResult{

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;
        @Override
        public void onHttpResult(boolean isSuccess,String result) {
            if (loadingDialog != null) {
                loadingDialog.dismissLoading();
            }
            // Nothing is reported when no listener is set; the dialog has already been handled
            // above.
            if (listener != null) {
            	if(!isSuccess){
            		listener.onHttpResult(false
                            , null);
            	}
            	else{
            		
            		
            		  // A single object is built from the body, not a list; on failure null is
            		  // sent instead.
            		  listener.onHttpResult(true
                              , JsonUtil.toObject(result, ChildRecordSumProfile.class));
            	
            	}
            	
            }
            
        }
    }
