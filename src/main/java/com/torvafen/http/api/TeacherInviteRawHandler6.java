package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Closes any loading dialog, then gives the listener the unparsed response text on success or null
 * on failure.
 */
class TeacherInviteRawHandler6 implements HttpExecuteResult {
    LoadingDialog dialog;
    ExecuteResultListener listener;
	
	@Override
	public void onHttpResult(boolean result, String strResult) {
		if(dialog != null){
			// Runs ahead of the listener check, so the dialog closes even with no listener.
			dialog.dismissLoading();
		}
		if(listener != null){
			if(!result){
				listener.onHttpResult(false, null);
			} else {
				String data = strResult;
				listener.onHttpResult(true, data);
			}
		}
	}
}
