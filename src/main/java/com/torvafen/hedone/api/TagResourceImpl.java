package com.torvafen.hedone.api;

import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;

public class TagResourceImpl {
	private static TagResourceImpl instance = null;
	
	private TagResourceImpl() {}
	
	public static final TagResourceImpl getInstance() {
		// Created on the first call; every later call returns that same instance.
		if (instance == null) {
			instance = new TagResourceImpl();
		}
		return instance;
	}


	/** The leaf tags a reading demand is picked from (list of LeafTags). */
	public final void leafTags(HttpUIExecuter.ExecuteResultListener listener) {
		HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/read/tag/leaf", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
				new TagResourceImpl$1(this, listener));
	}
}
