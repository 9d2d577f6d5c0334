/*
 * Closes the loading dialog if one is attached, then notifies the listener, turning a successful
 * response into one ChildRecordReply object.
 */
package com.torvafen.http.api;

import torvafen.android.db.po.ChildRecordReply;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildShowResource$5 
	implements HttpUIExecuter.HttpExecuteResult{

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;
        @Override
        public void onHttpResult(boolean isSuccess,String result) {
            if (loadingDialog != null) {
                loadingDialog.dismissLoading();
            }
            // Nothing is reported when no listener is set; the dialog step above still runs.
            if (listener != null) {
            	if(!isSuccess){
            		listener.onHttpResult(false
                            , null);
            	}
            	else{
            		
            		
            		  // The body is parsed as a single object only on success; a failed request
            		  // yields false with null instead.
            		  listener.onHttpResult(true
                              , JsonUtil.toObject(result, ChildRecordReply.class));
            	
            	}
            	
            }
            
        }
    }
