/*
 * Delivers a list of ChildRecord parsed from the response JSON to its listener on success, or
 * false and null on failure, after closing any loading dialog.
 */
package com.torvafen.http.api;

import torvafen.android.db.table.ChildRecord;

import java.util.List;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 
 * 成长记录列表的回调
 * 
 */
class ChildRecordListResultHandler implements HttpUIExecuter.HttpExecuteResult {

	LoadingDialog loadingDialog;
	HttpUIExecuter.ExecuteResultListener<List<ChildRecord>> listener;

	@Override
	public void onHttpResult(boolean isSuccess, String result) {

		// Dismissal comes first, so the dialog closes on both outcomes and without a listener.
		if (loadingDialog != null) {
			loadingDialog.dismissLoading();
		}

		if (listener != null) {

			if (!isSuccess) {

				listener.onHttpResult(false, null);

			} else  {

				List<ChildRecord> list = JsonUtil.toList(result, ChildRecord.class);

				listener.onHttpResult(true, list);
			}
		}
	}

}
