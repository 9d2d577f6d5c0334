package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ReadResp;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Dismisses the given dialog, then passes the listener a ReadResp parsed from the body. On failure
 * the listener gets false and null.
 */
public class ReadResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {
	final  ReadResourceImpl impl;
	final LoadingDialog loadingDialog;
	final HttpUIExecuter.ExecuteResultListener listener;
	
	 public ReadResourceImpl$1 (ReadResourceImpl resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener resultListener) {
		 this.impl = resource;
		 this.loadingDialog = dialog;
		 this.listener = resultListener;
	 }
	 
	@Override
	public void onHttpResult(boolean flag, String s) {
		 if (loadingDialog != null)
             loadingDialog.dismissLoading();

         // With no listener, the result is dropped after the dialog closes.
         if (listener != null)
             if (!flag)
                 listener.onHttpResult(false, null);
             else {
                 ReadResp readresp = JsonUtil.toObject(s, ReadResp.class);
                 listener.onHttpResult(true, readresp);
             }
	}

}
