/*
 * Fetches check records with GET requests, one method per class and one per child, over a start
 * and end time. Each builds the path and query, shows an optional loading dialog, then on the
 * result closes it and gives the listener null on failure or the JSON parsed into a ChildCheck
 * list.
 */
package com.torvafen.http.api;

import torvafen.android.db.po.ChildCheck;

import java.util.List;
import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ChildCheckResource {

	private static ChildCheckResource instance = null;

	private ChildCheckResource() {

	}

	/**
	 * The single instance is made on the first call and returned on every later call.
	 */
	public static final ChildCheckResource getInstance() {

		if (instance == null) {
			instance = new ChildCheckResource();
		}

		return instance;
	}

	/**
	 * 查询班级签到信息
	 * 
	 * @param listener
	 */
	public final void queryChecksByClass(long classId, long startTime, long endTime, final HttpUIExecuter.ExecuteResultListener<List<ChildCheck>> listener, final LoadingDialog loadingDialog) {

		String urlTemplate = "/v2/child/check/query/class/{classId}";
		String restApi = urlTemplate.replace("{classId}", String.valueOf(classId));

		// Times go in as decimal strings; startTime 1000 and endTime 2000 give
		// startTime=1000&endTime=2000&sessionKey= followed by the current session key.
		String params = String.format(Locale.CHINA, "startTime=%s&endTime=%s&sessionKey=%s", String.valueOf(startTime), String.valueOf(endTime), Uris.getSessionKey());

		Get get = new Get(Uris.buildRestURL(restApi, params));

		// Shown after the request is built and before it runs, so the callback's dismiss can close
		// it.
		if (loadingDialog != null) {
			loadingDialog.showDefaultLoading();
		}

		HttpUIExecuter.execute(get, new HttpUIExecuter.HttpExecuteResult() {

			@Override
			public void onHttpResult(boolean isSuccess, String result) {

				if (loadingDialog != null) {
					loadingDialog.dismissLoading();
				}

				// With a null listener the response is dropped after the dialog closes.
				if (listener != null) {

					if (!isSuccess) {

						listener.onHttpResult(false, null);

					} else {

						List<ChildCheck> list = JsonUtil.toList(result, ChildCheck.class);

						listener.onHttpResult(true, list);
					}
				}
			}
		});
	}

	/**
	 * 查询孩子签到信息
	 * 
	 * @param listener
	 */
	public final void queryChecksByChild(long childId, long startTime, long endTime, final HttpUIExecuter.ExecuteResultListener<List<ChildCheck>> listener, final LoadingDialog loadingDialog) {

		String urlTemplate = "/v2/child/check/query/child/{childId}";
		// Only the child id differs from the class query; the query string and callback are the
		// same.
		String restApi = urlTemplate.replace("{childId}", String.valueOf(childId));

		String params = String.format(Locale.CHINA, "startTime=%s&endTime=%s&sessionKey=%s", String.valueOf(startTime), String.valueOf(endTime), Uris.getSessionKey());

		Get get = new Get(Uris.buildRestURL(restApi, params));

		if (loadingDialog != null) {
			loadingDialog.showDefaultLoading();
		}

		HttpUIExecuter.execute(get, new HttpUIExecuter.HttpExecuteResult() {

			@Override
			public void onHttpResult(boolean isSuccess, String result) {

				if (loadingDialog != null) {
					loadingDialog.dismissLoading();
				}

				if (listener != null) {

					if (!isSuccess) {

						listener.onHttpResult(false, null);

					} else {

						List<ChildCheck> list = JsonUtil.toList(result, ChildCheck.class);

						listener.onHttpResult(true, list);
					}
				}
			}
		});
	}
}
