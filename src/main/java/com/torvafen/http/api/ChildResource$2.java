/*
 * Relays an HTTP outcome unchanged: the loading dialog is closed, then the listener gets true with
 * the raw response string, or false with null.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildResource$2 
	implements HttpUIExecuter.HttpExecuteResult{

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;
        @Override
        public void onHttpResult(boolean isSuccess,String result) {
            if (loadingDialog != null) {
                loadingDialog.dismissLoading();
            }
            if (listener != null) {
            	// The failure path never forwards the body, so null is the only value paired with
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
