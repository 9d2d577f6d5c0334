/*
 * Reports an HTTP result to the listener after closing any loading dialog. On success the response
 * becomes a list of ChildShow; on failure the listener receives false and null.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.ChildShow;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildShowResource$10 
	implements HttpUIExecuter.HttpExecuteResult{

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;
        @Override
        public void onHttpResult(boolean isSuccess,String result) {
            if (loadingDialog != null) {
                loadingDialog.dismissLoading();
            }
            if (listener != null) {
            	// The failure branch skips parsing, so callers get null rather than an empty list.
            	if(!isSuccess){
            		listener.onHttpResult(false
                            , null);
            	}
            	else{
            		// The list element type, ChildShow, fixes what the listener receives as its
            		// value.
            		ArrayList<ChildShow> list = JsonUtil.toList(result, ChildShow.class);
            		  listener.onHttpResult(true
                              , list);
            	
            	}
            	
            }
            
        }
    }
