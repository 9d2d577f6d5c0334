/*
 * Parses the response body as a JSON array of ClassProfile rows and hands the list to the listener
 * after closing the loading dialog.
 */
package com.torvafen.http.api;

import torvafen.android.db.table.ClassProfile;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SchoolResource_V2ClassProfileListCallback implements HttpUIExecuter.HttpExecuteResult {
	HttpUIExecuter.ExecuteResultListener listener;
	LoadingDialog loadingDialog;
	@Override
	public void onHttpResult(boolean success, String result) {
		// Dismissal comes first, so it happens even when no listener is set.
		if (this.loadingDialog != null) {
			this.loadingDialog.dismissLoading();
		}
		if (this.listener != null) {
			if (!success) {
				// Failures skip parsing and send null.
				this.listener.onHttpResult(false, null);
			} else {
				ArrayList<ClassProfile> cps = JsonUtil.toList(result,
						ClassProfile.class);
				this.listener.onHttpResult(true, cps);
			}
		}
	}
}
