/*
 * Builds and sends the family-circle REST requests. Each request method joins its ids into a path,
 * adds a query with the session key and any extra parameters, picks a Get, Post or Delete, and
 * passes it to HttpUIExecuter with a result handler that wraps the caller's listener. The handler
 * decides whether the listener gets a parsed model, a list or raw text. Methods that take a
 * LoadingDialog show it before executing and hand it to the handler, which dismisses it when the
 * request completes.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.AttentionApproveReq;
import com.torvafen.hedone.model.InviteReq;
import com.torvafen.hedone.model.ReplyReq;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Delete;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class FamilySquareResourceImpl {
	/**
	 * Created on the first getInstance call and reused after that; the class holds no other state.
	 */
	private static FamilySquareResourceImpl instance = null;
	private FamilySquareResourceImpl() {}
	
	public final static FamilySquareResourceImpl getInstance() {
		if (instance == null) {
			instance = new FamilySquareResourceImpl();
		}
		return instance;
	}

	/**
	 * Query for endpoints that need only the session key. The key is read from Uris on every call,
	 * so the current key is the one sent.
	 */
	private static String query() {
		return String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
	}

	/**
	 * 家庭圈首页
	 */
	public final void getFamilyHome(long childId, long updateTime, ExecuteResultListener listener) {
		// String.valueOf turns the numbers into text first, so the locale does not change them.
		// For childId 42 and updateTime 1000 the path is /classsquare/family/home/42 and the query
		// is updateTime=1000&sessionKey= followed by the key.
		String query = String.format(Locale.CHINA, "updateTime=%s&sessionKey=%s", String.valueOf(updateTime), Uris.getSessionKey());
		HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/classsquare/family/home/" + childId, query)), new FamilySquareHomeResult(this, listener));
	}

	/**
	 * 家庭圈动态，direction 3 刷新、1 加载更多
	 */
	public final void getSquareSummary(long childId, long score, int direction, ExecuteResultListener listener) {
		String query = String.format(Locale.CHINA, "score=%s&direction=%s&sessionKey=%s", String.valueOf(score), String.valueOf(direction), Uris.getSessionKey());
		HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/classsquare/family/square/" + childId, query)), new ActionEntityListResult(this, listener));
	}

	public final void addFamilySquareLike(long childId, long dataId, int contentType, ExecuteResultListener listener) {
		String query = String.format(Locale.CHINA, "contentType=%s&sessionKey=%s", String.valueOf(contentType), Uris.getSessionKey());
		HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI("/classsquare/family/like/" + childId + "/" + dataId, query)), new LikeResult(this, listener));
	}

	public final void deleteFamilySquareReply(long childId, long replyId, long dataId, int contentType, ExecuteResultListener listener) {
		String query = String.format(Locale.CHINA, "contentType=%s&sessionKey=%s", String.valueOf(contentType), Uris.getSessionKey());
		// The path order is childId, dataId, replyId, which is not the parameter order. For
		// childId 1, replyId 7 and dataId 3 the path is /classsquare/family/reply/delete/1/3/7.
		String path = "/classsquare/family/reply/delete/" + childId + "/" + dataId + "/" + replyId;
		HttpUIExecuter.execute(new Delete(Uris.buildRestURLForNewAPI(path, query)), new ReplyResult(this, listener));
	}

	public final void submitReply(long childId, int contentType, long dataId, ReplyReq req, ExecuteResultListener listener, LoadingDialog dialog) {
		String query = String.format(Locale.CHINA, "contentType=%s&sessionKey=%s", String.valueOf(contentType), Uris.getSessionKey());
		Post post = new Post(Uris.buildRestURLForNewAPI("/classsquare/family/reply/" + childId + "/" + dataId, query));
		// The reply is sent as a JSON body; the query carries only contentType and the session
		// key.
		post.setBody(JsonUtil.toJson(req));
		// The dialog is shown before execute, so the handler's dismissal always comes after it.
		if (dialog != null) dialog.showDefaultLoading();
		HttpUIExecuter.execute(post, new ReplyWithDialogResult(this, dialog, listener));
	}

	/**
	 * 通过邀请码关注宝宝
	 */
	public final void attentionChild(String inviteCode, ExecuteResultListener listener, LoadingDialog dialog) {
		String query = String.format(Locale.CHINA, "code=%s&sessionKey=%s", inviteCode, Uris.getSessionKey());
		if (dialog != null) dialog.showDefaultLoading();
		HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI("/classsquare/family/attention", query)), new ChildAttentionRespResult(this, dialog, listener));
	}

	public final void attentionChildApprove(AttentionApproveReq req, ExecuteResultListener listener, LoadingDialog dialog) {
		Post post = new Post(Uris.buildRestURLForNewAPI("/classsquare/family/attention/approve", query()));
		// Unlike attentionChild, which sends its code in the query, the approval data travels as a
		// JSON body.
		post.setBody(JsonUtil.toJson(req));
		if (dialog != null) dialog.showDefaultLoading();
		HttpUIExecuter.execute(post, new AttentionChildResult(this, dialog, listener));
	}

	/**
	 * 家人邀请码和剩余邀请数
	 */
	public final void getMemberInviteNum(LoadingDialog dialog, long childId, ExecuteResultListener listener) {
		if (dialog != null) dialog.showDefaultLoading();
		HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/classsquare/family/invite/code/" + childId, query())), new FamilyInviteResult(this, dialog, listener));
	}

	public final void inviteFamily(InviteReq req, ExecuteResultListener listener) {
		Post post = new Post(Uris.buildRestURLForNewAPI("/classsquare/family/invite", query()));
		post.setBody(JsonUtil.toJson(req));
		HttpUIExecuter.execute(post, new PlainRawResult(this, listener));
	}

	/**
	 * 把该用户移出家庭圈
	 */
	public final void setFamilyChildSquare(long userId, ExecuteResultListener listener, LoadingDialog dialog) {
		if (dialog != null) dialog.showDefaultLoading();
		// Only userId identifies whom to remove. The dialog shown here is closed by
		// DialogPlainResult.
		HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI("/classsquare/family/remove/" + userId, query())), new DialogPlainResult(this, dialog, listener));
	}

	public final void setFamilyRelation(long childId, long userId, String relation, ExecuteResultListener listener) {
		// relation is inserted into the query exactly as passed.
		String query = String.format(Locale.CHINA, "relation=%s&sessionKey=%s", relation, Uris.getSessionKey());
		HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI("/classsquare/family/relation/" + childId + "/" + userId, query)), new DialogStringResult(this, listener));
	}
}
