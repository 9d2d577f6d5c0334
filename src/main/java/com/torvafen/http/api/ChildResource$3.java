/*
 * Closes any loading dialog, then hands the listener the raw response string on success, or false
 * with null on failure, without parsing.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildResource$3 
	implements HttpUIExecuter.HttpExecuteResult{

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;
        @Override
        public void onHttpResult(boolean isSuccess,String result) {
            if (loadingDialog != null) {
                loadingDialog.dismissLoading();
            }
            if (listener != null) {
            	// Callers must test the flag first, because the value is null whenever the request
            	// failed.
            	if(!isSuccess){
            		listener.onHttpResult(false
                            , null);
            	}
            	else{
            		
            		
            		  listener.onHttpResult(true
                              , result);
            	
            	}
            	
            }
            
        }
    }
