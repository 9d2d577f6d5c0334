/*
 * Hands an HTTP outcome to a listener, passing the raw response string through unparsed on
 * success, after closing the loading dialog.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildRecordResource_V3$1 
	implements HttpUIExecuter.HttpExecuteResult{

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;
        @Override
        public void onHttpResult(boolean isSuccess,String result) {
            // The dialog is closed first, on both outcomes; if no dialog was assigned this step is
            // skipped.
            if (loadingDialog != null) {
                loadingDialog.dismissLoading();
            }
            if (listener != null) {
            	// On failure the body is dropped and null is sent, so callers must test the flag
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
