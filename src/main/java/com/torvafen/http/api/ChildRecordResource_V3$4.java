/*
 * Relays an HTTP outcome unchanged: the loading dialog is closed, then the listener gets true with
 * the raw response string, or false with null.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildRecordResource_V3$4 
	implements HttpUIExecuter.HttpExecuteResult{

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;
        @Override
        public void onHttpResult(boolean isSuccess,String result) {
            if (loadingDialog != null) {
                loadingDialog.dismissLoading();
            }
            if (listener != null) {
            	// The failure branch never forwards the body, even if it is present, so null is
            	// the only value paired with false.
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
