/*
 * Passes the HTTP outcome straight through: the dialog is closed, then true with the raw string,
 * or false with null, goes to the listener.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildResource$5 
	implements HttpUIExecuter.HttpExecuteResult{

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;
        @Override
        public void onHttpResult(boolean isSuccess,String result) {
            if (loadingDialog != null) {
                loadingDialog.dismissLoading();
            }
            if (listener != null) {
            	// A failed request's body is dropped, so the listener sees null alongside false.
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
