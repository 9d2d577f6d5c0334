package com.torvafen.http.api;

import torvafen.android.db.table.ClassProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/** The principal's class calls of the school management screen; the screen builds the requests. */
public class ClassApiClient {

    private static ClassApiClient instance;

    public static ClassApiClient getInstance() {
        if (instance == null) {
            instance = new ClassApiClient();
        }
        return instance;
    }

    /** Hands on the created class. */
    public static class CreateClassCallback extends TypedCallback {
        public CreateClassCallback(ClassApiClient client, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
            super(dialog, ClassProfile.class, listener);
        }
    }

    /** Hands on the server's answer as it is. */
    public static class CancelMasterCallback extends TypedCallback {
        public CancelMasterCallback(ClassApiClient client, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
            super(dialog, null, listener);
        }
    }
}
