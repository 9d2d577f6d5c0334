/*
 * Passes an HTTP outcome through to the listener without parsing. The dialog is closed first, then
 * true goes with the raw string, or false with null.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildRecordResource_V3$7 
	implements HttpUIExecuter.HttpExecuteResult{

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;
        @Override
        public void onHttpResult(boolean isSuccess,String result) {
            if (loadingDialog != null) {
                loadingDialog.dismissLoading();
            }
            if (listener != null) {
            	// On failure the response text is not forwarded, so callers must check the flag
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
