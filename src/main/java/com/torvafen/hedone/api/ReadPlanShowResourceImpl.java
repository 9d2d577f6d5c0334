/*
 * Requests the shows of a reading plan and the entities of a single show page. The first page is
 * fetched by GET, and further pages by POST with an ArgOffset body. Every URL fills its path
 * placeholders by string replacement and appends the session key as a query. Responses are parsed
 * into ContentEntityReadPlanShowResult or ContentEntityReadPlanReplyResult, by inline or per-call
 * handlers, and passed to the listener; no dialog is involved.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ArgOffset;
import com.torvafen.hedone.model.ContentEntityReadPlanShowResult;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.http.request.Get;

public class ReadPlanShowResourceImpl {

	/**
	 * Created lazily on the first getInstance call and reused afterwards.
	 */
	private static ReadPlanShowResourceImpl instance = null;

	/**
	 * Don't let anyone instantiate this class.
	 */
	private ReadPlanShowResourceImpl() {
	}

	/**
	 * 获取单例对象
	 */
	public static final ReadPlanShowResourceImpl getInstance() {
		if (instance == null) {
			instance = new ReadPlanShowResourceImpl();
		}
		return instance;
	}

	/**
	 * 加载更多内容
	 */
	public final void fetchMore(ArgOffset argOffset, long planId, int tap, final HttpUIExecuter.ExecuteResultListener<ContentEntityReadPlanShowResult> listener) {
		String apiPath = "/read/plan/show/more/{planId}/{tab}";
		// Placeholders are filled by text replacement: planId 42 and tap 1 give
		// "/read/plan/show/more/42/1", with the tap argument filling the {tab} slot.
		apiPath = apiPath.replace("{planId}", String.valueOf(planId)).replace("{tab}", String.valueOf(tap));
		String sessionQuery = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
		Post post = new Post(Uris.buildRestURLForNewAPI(apiPath, sessionQuery));
		// The offset argument travels as the JSON request body, not in the query.
		String json = JsonUtil.toJson(argOffset);
		post.setBody(json);
		HttpUIExecuter.execute(post, new HttpUIExecuter.HttpExecuteResult() {

			@Override
			public void onHttpResult(boolean httpSuccess, String result) {
				// There is no dialog here; a null listener drops the result, and a failure gives
				// false and null.
				if (listener != null) {
					if (!httpSuccess) {
						listener.onHttpResult(false, null);
					} else {
						listener.onHttpResult(true, JsonUtil.toObject(result, ContentEntityReadPlanShowResult.class));
					}
				}
			}
		});
	}


	/** The shows of one plan, first page (ContentEntityReadPlanShowResult). */
	public final void initShow(long planId, final HttpUIExecuter.ExecuteResultListener listener) {
		String apiPath = "/read/plan/show/init/{planId}".replace("{planId}", String.valueOf(planId));
		// initShow, loadShowPage and loadMoreEntities each create a new handler per request, tied
		// to this instance and the caller's listener.
		HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(apiPath, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
				new ReadPlanShowHandler(this, listener));
	}

	/** The show page of one plan book, its name and first entities (ContentEntityReadPlanReplyResult). */
	public final void loadShowPage(long dataId, final HttpUIExecuter.ExecuteResultListener listener) {
		String apiPath = "/read/plan/show/page/{dataId}".replace("{dataId}", String.valueOf(dataId));
		HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(apiPath, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
				new ReadPlanReplyHandler(this, listener));
	}

	/** More entities of that page before or after the given offset, sent as the body (ContentEntityReadPlanReplyResult). */
	public final void loadMoreEntities(long dataId, ArgOffset argOffset, final HttpUIExecuter.ExecuteResultListener listener) {
		// Uses the same dataId path as loadShowPage with a /more segment added; the offset goes in
		// the body.
		String apiPath = "/read/plan/show/page/more/{dataId}".replace("{dataId}", String.valueOf(dataId));
		Post post = new Post(Uris.buildRestURLForNewAPI(apiPath, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
		post.setBody(JsonUtil.toJson(argOffset));
		HttpUIExecuter.execute(post, new ReadPlanReplyPageHandler(this, listener));
	}
}
