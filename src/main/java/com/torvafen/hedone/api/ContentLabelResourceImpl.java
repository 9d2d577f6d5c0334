/*
 * Sends the content-label requests: a paged label stream, the hot label list, keyword search and
 * saving a new label. Each method puts the session key into the query, sends the request through
 * HttpUIExecuter and lets a callback turn the response text into the listener's type, with null on
 * failure. The instance is created lazily and shared.
 */
package com.torvafen.hedone.api;

import android.net.Uri;
import com.torvafen.hedone.model.ContentLabelDTO;
import torvafen.android.libary.utils.http.request.Get;
import com.torvafen.hedone.model.ArgOffset;
import com.torvafen.hedone.model.ContentEntityContentResult;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ContentLabelResourceImpl {
	private static ContentLabelResourceImpl instance = null;

	private ContentLabelResourceImpl(){

	}

	/**
	 * Creates the instance on first use and returns it on every later call.
	 */
	public static final ContentLabelResourceImpl getInstance(){
		if(instance == null){
			instance = new ContentLabelResourceImpl();

		}
		return instance;

	}

	public final void getLabelStream(ArgOffset param/* 分页参数 */, long semesterId,
										   long when, final ExecuteResultListener<ContentEntityContentResult> listener) {
		String path = "/ugcengin/label/stream/v50/{groupId}";
		// The semesterId fills the {groupId} slot of the path.
		path = path.replace("{groupId}", String.valueOf(semesterId));
		String query = "ad=%s&when=%s";
		query = query + "&sessionKey=%s";
		// The three placeholders are filled in order, so when=5 gives
		// ad=true&when=5&sessionKey=<key>; ad is always true.
		query = String.format(Locale.CHINA, query, "true",String.valueOf(when),Uris.getSessionKey());
		Post api = new Post(Uris.buildRestURLForNewAPI(path, query));
		// Paging arguments go in the JSON body, not the query.
		api.setBody(JsonUtil.toJson(param));

		// no loading dialog is shown for this request
		final LoadingDialog dialog = null;
		HttpUIExecuter.execute(api, new HttpExecuteResult() {
			@Override
			public void onHttpResult(boolean isOk, String data) {
				if (dialog != null) dialog.dismissLoading();
				if (listener != null) {
					if (!isOk) {
						listener.onHttpResult(isOk, null);
					} else {
						listener.onHttpResult(isOk, JsonUtil.toObject(data, ContentEntityContentResult.class));
					}
				}
			}
		});
	}

    /**
     * 热门标签
     */
    public final void getHotAdminLabelList(ExecuteResultListener listener) {
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // The response is parsed as a list of HotRoute by HotRouteListCallback.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/ugcengin/label/hot/v50", query)), new HotRouteListCallback(this, listener));
    }

    /**
     * 按关键字查标签
     */
    public final void query(int type, int offset, int pageSize, String keyword, ExecuteResultListener listener) {
        // The numbers are turned into strings for the %s slots and only the keyword is escaped;
        // type 1, offset 0 and pageSize 20 give
        // type=1&offset=0&pageSize=20&keyword=...&sessionKey=....
        String query = String.format(Locale.CHINA, "type=%s&offset=%s&pageSize=%s&keyword=%s&sessionKey=%s", String.valueOf(type),
                String.valueOf(offset), String.valueOf(pageSize), Uri.encode(keyword), Uris.getSessionKey());
        // StringListCallback parses the matches as a list of strings.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/ugcengin/label/query/v50", query)), new StringListCallback(this, listener));
    }

    /**
     * 新建标签
     */
    public final void save(ContentLabelDTO label, ExecuteResultListener listener) {
        Post post = new Post(Uris.buildRestURLForNewAPI("/ugcengin/label/save/v50", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
        post.setBody(JsonUtil.toJson(label));
        // The raw response text reaches the listener through StringCallback.
        HttpUIExecuter.execute(post, new StringCallback(this, listener));
    }
}
