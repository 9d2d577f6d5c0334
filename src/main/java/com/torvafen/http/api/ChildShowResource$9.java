/*
 * Closes the loading dialog if present, then notifies the listener. A successful response is
 * parsed into a list of ChildRecordReplyModel; a failure is reported as false with null.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.ChildRecordReplyModel;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildShowResource$9 
	implements HttpUIExecuter.HttpExecuteResult{

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;
        @Override
        public void onHttpResult(boolean isSuccess,String result) {
            if (loadingDialog != null) {
                loadingDialog.dismissLoading();
            }
            // Dialog and listener are null-checked independently, so a missing listener still lets
            // the dialog close.
            if (listener != null) {
            	if(!isSuccess){
            		listener.onHttpResult(false
                            , null);
            	}
            	else{
            		
            		ArrayList<ChildRecordReplyModel> list = JsonUtil.toList(result, ChildRecordReplyModel.class);
            		  listener.onHttpResult(true
                              , list);
            	
            	}
            	
            }
            
        }
    }
