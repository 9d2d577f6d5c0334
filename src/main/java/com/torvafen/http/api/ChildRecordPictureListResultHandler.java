/*
 * Closes any loading dialog, then passes the listener a ChildRecordPicture list parsed from the
 * response JSON on success, or false and null on failure.
 */
package com.torvafen.http.api;

import torvafen.android.db.table.ChildRecordPicture;

import java.util.List;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 获取学生照片信息的回调
 * 
 */
class ChildRecordPictureListResultHandler implements HttpUIExecuter.HttpExecuteResult {

	LoadingDialog loadingDialog;
	HttpUIExecuter.ExecuteResultListener<List<ChildRecordPicture>> listener;

	@Override
	public void onHttpResult(boolean isSuccess, String result) {

		// Runs on success and failure alike and with no listener set, before any parsing can run.
		if (loadingDialog != null) {
			loadingDialog.dismissLoading();
		}

		if (listener != null) {

			if (!isSuccess) {

				listener.onHttpResult(false, null);

			} else  {

				List<ChildRecordPicture> list = JsonUtil.toList(result, ChildRecordPicture.class);

				listener.onHttpResult(true, list);
			}
		}
	}

}
