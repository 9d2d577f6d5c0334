/*
 * Reports an HTTP result to the listener after closing any loading dialog. On success the response
 * is parsed into a list of ChildShowVisitMessage; on failure the listener receives false and null.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.ChildShowVisitMessage;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildRecordResource_V3$9 
	implements HttpUIExecuter.HttpExecuteResult{

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;
        @Override
        public void onHttpResult(boolean isSuccess,String result) {
            if (loadingDialog != null) {
                loadingDialog.dismissLoading();
            }
            // Dialog and listener are checked separately, so either may be left unset without
            // breaking the other step.
            if (listener != null) {
            	if(!isSuccess){
            		listener.onHttpResult(false
                            , null);
            	}
            	else{
            		
            		// The body is converted only after success is confirmed; the list element type
            		// fixes what the listener gets.
            		ArrayList<ChildShowVisitMessage> models = JsonUtil.toList(result, ChildShowVisitMessage.class);
            		  listener.onHttpResult(true
                              , models);
            	
            	}
            	
            }
            
        }
    }
