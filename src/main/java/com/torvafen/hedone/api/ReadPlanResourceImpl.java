/*
 * Sends reading-plan requests to the server: joining a plan, fetching one plan's detail, creating
 * a temporary plan, and listing recommended or queried plans. Each method builds a Get or Post
 * whose URL carries the session key, runs it through HttpUIExecuter and attaches a handler. That
 * handler parses the JSON reply into a typed response for the caller's listener. Methods given a
 * LoadingDialog show it before the request, and their handler dismisses it when the request
 * completes.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.JoinPlanRequest;
import com.torvafen.hedone.model.ReadPlanPostResponse;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;
import com.torvafen.hedone.model.ReadPlanQueryRequest;
import com.torvafen.hedone.model.ReadPlanRequest;
import com.torvafen.hedone.model.TempPlanReq;
import torvafen.android.libary.utils.http.request.Get;

/**
 * 读书活动接口
 */
public class ReadPlanResourceImpl {

	/**
	 * Created lazily by getInstance and shared by all callers.
	 */
	private static ReadPlanResourceImpl instance = null;

	private ReadPlanResourceImpl() {
	}

	/**
	 * 获取单例对象
	 */
	public static final ReadPlanResourceImpl getInstance() {
		// The first call creates the instance; later calls return the same one.
		if (instance == null) {
			instance = new ReadPlanResourceImpl();
		}
		return instance;
	}

	/**
	 * 参与某个活动
	 */
	public final void joinPlan(JoinPlanRequest request, final HttpUIExecuter.ExecuteResultListener<ReadPlanPostResponse> listener,
			final LoadingDialog dialog) {
		String sessionQuery = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
		Post post = new Post(Uris.buildRestURLForNewAPI("/read/plan/join", sessionQuery));
		post.setBody(JsonUtil.toJson(request));
		// Shown before executing so that it stays visible for the whole request; the callback
		// below closes it.
		if (dialog != null) {
			dialog.showDefaultLoading();
		}
		HttpUIExecuter.execute(post, new HttpUIExecuter.HttpExecuteResult() {

			@Override
			public void onHttpResult(boolean httpSuccess, String result) {
				// Closed before the listener runs, even when the listener is null.
				if (dialog != null) {
					dialog.dismissLoading();
				}

				if (listener != null) {
					if (!httpSuccess) {
						listener.onHttpResult(false, null);
					} else {
						listener.onHttpResult(true, JsonUtil.toObject(result, ReadPlanPostResponse.class));
					}
				}
			}
		});
	}


	private static Post post(String path, String params, Object body) {
		// params is placed directly in front of the session query, so it must be empty or end with
		// '&': "offset=20&" gives "offset=20&sessionKey=<key>".
		Post post = new Post(Uris.buildRestURLForNewAPI(path, String.format(Locale.CHINA, "%ssessionKey=%s", params, Uris.getSessionKey())));
		post.setBody(JsonUtil.toJson(body));
		return post;
	}

	/** One reading plan's detail for the child in the request (ReadPlanDetailDTO). */
	public final void getPlanDetail(ReadPlanRequest request, HttpUIExecuter.ExecuteResultListener listener) {
		HttpUIExecuter.execute(post("/read/plan/detail", "", request), new ReadPlanDetailHandler(this, listener));
	}

	/** Makes a trial plan from the book being read, also for a visitor (ReadPlanDetailDTO). */
	public final void createdTemp(TempPlanReq request, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
		// Shown before the request; ReadPlanDetailWithDialogHandler dismisses it.
		if (dialog != null) {
			dialog.showDefaultLoading();
		}
		HttpUIExecuter.execute(post("/read/plan/temp/create", "", request), new ReadPlanDetailWithDialogHandler(this, dialog, listener));
	}

	/** Recommended plans from the given offset (ReadPlansResponse). */
	public final void queryRecommendPlan(int offset, HttpUIExecuter.ExecuteResultListener listener) {
		HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/read/plan/recommend",
				String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(offset), Uris.getSessionKey()))), new ReadPlansHandler(this, listener));
	}

	/** Plans matching the chosen demands from the given offset (ReadPlansResponse). */
	public final void queryRecommendPlanList(ReadPlanQueryRequest request, int offset, HttpUIExecuter.ExecuteResultListener listener) {
		// The offset is sent in the query string, while the filters go in the JSON body.
		HttpUIExecuter.execute(post("/read/plan/query", "offset=" + offset + "&", request), new ReadPlansPageHandler(this, listener));
	}
}
