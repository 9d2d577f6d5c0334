package com.torvafen.hedone.api;

import com.torvafen.hedone.model.UserMemberResponse;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;

public class FamilyResourceImpl {
    private static FamilyResourceImpl instance = null;

    /**
     * Private, so no other class can construct an instance.
     */
    private FamilyResourceImpl() {
    }

    public static final synchronized FamilyResourceImpl getInstance() {
        if (instance == null) {
            instance = new FamilyResourceImpl();
        }
        return instance;
    }

    /** The user's children and family members, and whether more of each may be added. */
    public final void getUserMemberV53(long userId, HttpUIExecuter.ExecuteResultListener<UserMemberResponse> listener) {
        UserMemberResponseCallback callback = new UserMemberResponseCallback();
        callback.listener = listener;
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/user/member/v53/" + userId,
                String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))), callback);
    }

}
