/*
 * Closes any loading dialog, then reports the HTTP outcome to the listener, turning a successful
 * response into a single ChildRecordProfile object.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.ChildRecordProfile;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildRecordResource_V3$2 
	implements HttpUIExecuter.HttpExecuteResult{

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;
        @Override
        public void onHttpResult(boolean isSuccess,String result) {
            if (loadingDialog != null) {
                loadingDialog.dismissLoading();
            }
            // With no listener assigned, the outcome is discarded once the dialog has closed.
            if (listener != null) {
            	if(!isSuccess){
            		listener.onHttpResult(false
                            , null);
            	}
            	else{
            		  // The body is parsed as one object, not a list; on failure null takes its
            		  // place and the flag is false.
            		  listener.onHttpResult(true
                              , JsonUtil.toObject(result, ChildRecordProfile.class));
            	
            	}
            	
            }
            
        }
    }
