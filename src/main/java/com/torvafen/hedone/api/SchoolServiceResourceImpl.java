package com.torvafen.hedone.api;

import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Post;

public class SchoolServiceResourceImpl {
	
	private static SchoolServiceResourceImpl instance = null;

	private SchoolServiceResourceImpl(){}
	/**
	 * Creates the shared instance on the first call and returns it afterwards.
	 */
	public static final SchoolServiceResourceImpl getInstance() {
		if(instance == null){
			instance = new SchoolServiceResourceImpl();
		}
		return instance;
	}


    /** Opens the school's picture-book library service; the listener gets the response text. */
    public final void openPictureBook(long schoolId, HttpUIExecuter.ExecuteResultListener listener) {
        String path = "/school/service/picbook/open/v51/{schoolId}".replace("{schoolId}", String.valueOf(schoolId));
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI(path, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
                new SchoolServiceResourceImpl$2(this, listener));
    }
}
