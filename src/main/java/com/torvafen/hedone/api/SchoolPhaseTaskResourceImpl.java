package com.torvafen.hedone.api;

import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Post;

public class SchoolPhaseTaskResourceImpl {

    private static SchoolPhaseTaskResourceImpl instance = null;

    private SchoolPhaseTaskResourceImpl() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static final SchoolPhaseTaskResourceImpl getInstance() {
        if (instance == null) {
            instance = new SchoolPhaseTaskResourceImpl();
        }
        return instance;
    }


    /** Confirms the school received the delivered goods; the listener gets the response text. */
    public final void confirmReceipt(long schoolId, HttpUIExecuter.ExecuteResultListener listener) {
        String path = "/school/phase/task/receipt/v51/{schoolId}".replace("{schoolId}", String.valueOf(schoolId));
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI(path, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
                new SchoolPhaseTaskResourceImpl$1(this, listener));
    }
}
