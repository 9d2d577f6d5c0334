/*
 * Passes the HTTP outcome through unchanged after closing any dialog: true with the raw string, or
 * false with null.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildShowResource$6 
	implements HttpUIExecuter.HttpExecuteResult{

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;
        @Override
        public void onHttpResult(boolean isSuccess,String result) {
            if (loadingDialog != null) {
                loadingDialog.dismissLoading();
            }
            if (listener != null) {
            	// A failed response body is dropped, so the value is null whenever the flag is
            	// false.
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
