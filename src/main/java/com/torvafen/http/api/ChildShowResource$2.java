/*
 * Closes any loading dialog, then passes the HTTP outcome to the listener, parsing a successful
 * response into one ShowHouseProfile object.
 */
package com.torvafen.http.api;

import com.torvafen.hedone.model.ShowHouseProfile;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildShowResource$2 
	implements HttpUIExecuter.HttpExecuteResult{

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;
        @Override
        public void onHttpResult(boolean isSuccess,String result) {
            if (loadingDialog != null) {
                loadingDialog.dismissLoading();
            }
            // Dialog and listener are checked separately, so either may be unset without breaking
            // the other step.
            if (listener != null) {
            	if(!isSuccess){
            		listener.onHttpResult(false
                            , null);
            	}
            	else{
            		
            		
            		  // A single object is parsed, not a list; on failure null takes its place and
            		  // the flag is false.
            		  listener.onHttpResult(true
                              , JsonUtil.toObject(result, ShowHouseProfile.class));
            	
            	}
            	
            }
            
        }
    }
