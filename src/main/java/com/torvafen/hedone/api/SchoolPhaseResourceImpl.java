package com.torvafen.hedone.api;

import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Post;

public class SchoolPhaseResourceImpl {

    private static SchoolPhaseResourceImpl instance = null;

    private SchoolPhaseResourceImpl() {
    }

    /**
     * Creates the shared instance on the first call and returns it afterwards.
     */
    public static final SchoolPhaseResourceImpl getInstance() {
        if (instance == null) {
            instance = new SchoolPhaseResourceImpl();
        }
        return instance;
    }


    /** Marks a school's construction phase done; the listener gets the next task's name (text). */
    public final void setCompletePhase(long schoolId, Long phaseId, HttpUIExecuter.ExecuteResultListener listener) {
        String path = "/school/phase/complete/v51/{schoolId}/{phaseId}".replace("{schoolId}", String.valueOf(schoolId)).replace("{phaseId}", String.valueOf(phaseId));
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI(path, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
                new SchoolPhaseResourceImpl$2(this, listener));
    }
}
