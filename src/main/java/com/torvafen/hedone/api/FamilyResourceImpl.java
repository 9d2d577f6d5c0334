/*
 * Requests a user's member data and converts the answers of family requests. getUserMemberV53
 * fetches the record with GET and lets UserMemberResponseCallback parse it;
 * InviteFamilyMemberResult turns a response into a map for its listener. The single instance is
 * created lazily.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.UserMemberResponse;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;
import java.util.HashMap;
import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;

public class FamilyResourceImpl {
    private static FamilyResourceImpl instance = null;

    private FamilyResourceImpl() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static final synchronized FamilyResourceImpl getInstance() {
        if (instance == null) {
            instance = new FamilyResourceImpl();
        }
        return instance;
    }

    /** The user's children and family members, and whether more of each may be added. */
    public final void getUserMemberV53(long userId, HttpUIExecuter.ExecuteResultListener<UserMemberResponse> listener) {
        // Only the listener is set, so the callback's dialog stays null and nothing is dismissed.
        UserMemberResponseCallback callback = new UserMemberResponseCallback();
        callback.listener = listener;
        // The user id is appended to the path, so userId 7 gives /user/member/v53/7, with the
        // session key as the only query parameter.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/user/member/v53/" + userId,
                String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))), callback);
    }

    /**
     * Hands the invitation's answer ({"result": ...}) to the listener as a map; null when the request
     * failed.
     */
    public static class InviteFamilyMemberResult implements HttpExecuteResult {
        final FamilyResourceImpl impl;
        final ExecuteResultListener listener;

        public InviteFamilyMemberResult(FamilyResourceImpl impl, ExecuteResultListener listener) {
            this.impl = impl;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String data) {
            if (listener != null) {
                // On failure the body is not parsed and the listener receives null; there is no
                // dialog to close.
                listener.onHttpResult(success, success ? JsonUtil.toObject(data, HashMap.class) : null);
            }
        }
    }
}
