/*
 * Closes the loading dialog if present, then passes the HTTP outcome to the listener, turning a
 * successful response into one ChildProfile object.
 */
package com.torvafen.http.api;

import com.torvafen.hedone.model.ChildProfile;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildResource$1 
	implements HttpUIExecuter.HttpExecuteResult{

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;
        @Override
        public void onHttpResult(boolean isSuccess,String result) {
            if (loadingDialog != null) {
                loadingDialog.dismissLoading();
            }
            // With no listener assigned, the outcome is discarded after the dialog closes.
            if (listener != null) {
            	if(!isSuccess){
            		listener.onHttpResult(false
                            , null);
            	}
            	else{
            		  // The body is parsed as a single object, not a list; on failure null is sent
            		  // in its place and the flag is false.
            		  listener.onHttpResult(true
                              , JsonUtil.toObject(result, ChildProfile.class));
            	
            	}
            	
            }
            
        }
    }
