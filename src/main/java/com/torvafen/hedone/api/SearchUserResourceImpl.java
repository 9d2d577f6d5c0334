/*
 * Posts a keyword to the user search endpoint with a page offset and passes the caller a typed
 * List of WaWaShowUserSearchDTO. getInstance creates the shared instance on first use. searchUsers
 * does the work through an anonymous callback that captures the listener and a local dialog
 * variable.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.WaWaShowUserSearchDTO;

import java.util.List;
import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class SearchUserResourceImpl {
	private static SearchUserResourceImpl instance = null;

	private SearchUserResourceImpl() {
	}

	public static final SearchUserResourceImpl getInstance() {
		if (instance == null) {
			instance = new SearchUserResourceImpl();
		}
		return instance;
	}

	public final void searchUsers(String keyword, int offset,
			final HttpUIExecuter.ExecuteResultListener<List<WaWaShowUserSearchDTO>> listener) {
		// Offset 0 gives "offset=0&sessionKey=..."; the keyword is not part of the query.
		String param = String.format(Locale.CHINA,
				"offset=%s&sessionKey=%s", String.valueOf(offset), Uris.getSessionKey());
		Post request = new Post(Uris.buildRestURLForNewAPI("/search/user",
				param));
		request.setBody(keyword);
		// Declared final so the anonymous callback can capture it. It is null here, so the dismiss
		// branch below does not run.
		final LoadingDialog dialog = null;
        HttpUIExecuter.execute(request, new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean isOK, String value) {
                if (dialog != null) {
                    dialog.dismissLoading();
                }
                if(listener == null) {
                    return;
                }
                if (!isOK) {
                    listener.onHttpResult(false, null);
                } else {
                    // JsonUtil parses the reply into the element type the listener is declared
                    // for.
                    List<WaWaShowUserSearchDTO> result = JsonUtil
                            .toList(value, WaWaShowUserSearchDTO.class);
                    listener.onHttpResult(true, result);
                }
            }
        });
	}
}
