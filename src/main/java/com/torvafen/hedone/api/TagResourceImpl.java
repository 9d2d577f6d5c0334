/*
 * Fetches the leaf tags with a GET request and gives the caller a list of LeafTags. leafTags puts
 * only the session key in the query, sends no body, and passes the reply to LeafTagsResult.
 * LeafTagsResult parses the JSON array on success and passes null on failure. getInstance creates
 * the shared instance on first use.
 */
package com.torvafen.hedone.api;

import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;
import com.torvafen.hedone.model.LeafTags;
import java.util.ArrayList;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class TagResourceImpl {
	private static TagResourceImpl instance = null;
	
	private TagResourceImpl() {}
	
	public static final TagResourceImpl getInstance() {
		if (instance == null) {
			instance = new TagResourceImpl();
		}
		return instance;
	}


	/** The leaf tags a reading demand is picked from (list of LeafTags). */
	public final void leafTags(HttpUIExecuter.ExecuteResultListener listener) {
		// Unlike the search calls in this package, this is a Get with no body. Its only input is
		// the session key in the query.
		HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/read/tag/leaf", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
				new LeafTagsResult(this, listener));
	}

	public static class LeafTagsResult implements HttpUIExecuter.HttpExecuteResult {
		final TagResourceImpl owner;
		final LoadingDialog dialog;
		final HttpUIExecuter.ExecuteResultListener listener;

		public LeafTagsResult(TagResourceImpl impl,
				HttpUIExecuter.ExecuteResultListener resultListener) {
			owner = impl;
			dialog = null;
			listener = resultListener;
		}

		@Override
		public void onHttpResult(boolean isOK, String value) {
			// The only constructor sets the dialog to null, so this branch is skipped.
			if (dialog != null)
				dialog.dismissLoading();
			if (listener == null)
				return;
			if (!isOK) {
				listener.onHttpResult(false, null);
			} else {
				ArrayList list = JsonUtil.toList(value,
						LeafTags.class);
				listener.onHttpResult(true, list);
			}
		}
	}
}
