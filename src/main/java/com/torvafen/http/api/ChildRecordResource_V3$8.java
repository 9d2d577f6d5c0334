/*
 * Closes the loading dialog if one is attached, then notifies the listener. A successful response
 * is parsed into a list of ChildRecordPicture; a failed one yields false with null.
 */
package com.torvafen.http.api;

import torvafen.android.db.table.ChildRecordPicture;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildRecordResource_V3$8 
	implements HttpUIExecuter.HttpExecuteResult{

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;
        @Override
        public void onHttpResult(boolean isSuccess,String result) {
            if (loadingDialog != null) {
                loadingDialog.dismissLoading();
            }
            // A null listener means the outcome is dropped, though the dialog is still closed.
            if (listener != null) {
            	if(!isSuccess){
            		listener.onHttpResult(false
                            , null);
            	}
            	else{
            		
            		// The parse happens only on success, so callers get a list or null, never a
            		// partly filled result.
            		ArrayList<ChildRecordPicture> models = JsonUtil.toList(result, ChildRecordPicture.class);
            		  listener.onHttpResult(true
                              , models);
            	
            	}
            	
            }
            
        }
    }
