/*
 * On each HTTP result the loading dialog, if set, is closed, and the listener receives either one
 * parsed ChildShow with true or null with false.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.ChildShow;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildShowResource$7 
	implements HttpUIExecuter.HttpExecuteResult{

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;
        @Override
        public void onHttpResult(boolean isSuccess,String result) {
            if (loadingDialog != null) {
                loadingDialog.dismissLoading();
            }
            // With no listener the outcome is discarded, though the dialog is still dismissed.
            if (listener != null) {
            	if(!isSuccess){
            		listener.onHttpResult(false
                            , null);
            	}
            	else{
            		
            	
            		  // A single object, not a list, is parsed from the body, and only after
            		  // success.
            		  listener.onHttpResult(true
                              , JsonUtil.toObject(result, ChildShow.class));
            	
            	}
            	
            }
            
        }
    }
