/*
 * Relays an HTTP outcome unparsed: the loading dialog is closed, then the listener gets true with
 * the raw response string, or false with null.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildShowResource$4 
	implements HttpUIExecuter.HttpExecuteResult{

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;
        @Override
        public void onHttpResult(boolean isSuccess,String result) {
            if (loadingDialog != null) {
                loadingDialog.dismissLoading();
            }
            if (listener != null) {
            	// The response text is not forwarded on failure, so callers must check the flag
            	// before using the value.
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
