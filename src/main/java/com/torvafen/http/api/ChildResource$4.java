/*
 * On each HTTP result the loading dialog, if set, is closed, and the listener receives either a
 * parsed ChildProfile with true or null with false.
 */
package com.torvafen.http.api;

import com.torvafen.hedone.model.ChildProfile;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildResource$4 
	implements HttpUIExecuter.HttpExecuteResult{

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;
        @Override
        public void onHttpResult(boolean isSuccess,String result) {
            if (loadingDialog != null) {
                loadingDialog.dismissLoading();
            }
            // Both fields are null-checked independently, so a missing dialog does not stop the
            // listener being notified.
            if (listener != null) {
            	if(!isSuccess){
            		listener.onHttpResult(false
                            , null);
            	}
            	else{
            		  // A single object is built from the body, and only on the success branch.
            		  listener.onHttpResult(true
                              , JsonUtil.toObject(result, ChildProfile.class));
            	
            	}
            	
            }
            
        }
    }
