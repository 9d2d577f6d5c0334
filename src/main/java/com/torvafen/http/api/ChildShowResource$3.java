package com.torvafen.http.api;

import com.torvafen.http.model.ChildShowVisitMessage;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildShowResource$3 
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
            		
            		
            		// Parsed only for a successful response, into a list of
            		// ChildShowVisitMessage. On failure the listener receives null, not an empty
            		// list. Callers must test the boolean before iterating the value.
            		ArrayList<ChildShowVisitMessage> list = JsonUtil.toList(result, ChildShowVisitMessage.class);
            		  listener.onHttpResult(true
                              , list);
            	
            	}
            	
            }
            
        }
    }
