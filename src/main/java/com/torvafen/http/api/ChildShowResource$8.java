/*
 * Closes any loading dialog and reports only whether the request succeeded; the response body is
 * never forwarded.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildShowResource$8 
	implements HttpUIExecuter.HttpExecuteResult{

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;
        @Override
        public void onHttpResult(boolean isSuccess,String result) {
            if (loadingDialog != null) {
                loadingDialog.dismissLoading();
            }
            if (listener != null) {
            	if(!isSuccess){
            		listener.onHttpResult(false
                            , null);
            	}
            	else{
            		  // Success also sends null, so the flag alone carries the outcome and callers
            		  // must not read the value.
            		  listener.onHttpResult(true
                              , null);
            	
            	}
            	
            }
            
        }
    }
