/*
 * Closes the loading dialog if present, then gives the listener a ShowHouseProfile parsed from the
 * response JSON on success, or false with null on failure.
 */
package com.torvafen.http.api;

import com.torvafen.hedone.model.ShowHouseProfile;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 获取园所主页统计数据的回调
 * 
 */
class ShowHouseProfileResultHandler implements HttpUIExecuter.HttpExecuteResult {

	LoadingDialog loadingDialog;
	HttpUIExecuter.ExecuteResultListener<ShowHouseProfile> listener;

	@Override
	public void onHttpResult(boolean isSuccess, String result) {

		if (loadingDialog != null) {
			loadingDialog.dismissLoading();
		}

		// With no listener set, the response is neither parsed nor forwarded.
		if (listener != null) {

			if (!isSuccess) {

				listener.onHttpResult(false, null);

			} else {

				listener.onHttpResult(true, JsonUtil.toObject(result, ShowHouseProfile.class));
			}
		}
	}

}
