package com.torvafen.hedone.api;

import com.torvafen.hedone.model.MsgSwitchReq;
import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class MsgPrivacyResourceImpl {
    private MsgPrivacyResourceImpl() {
    }

    private static MsgPrivacyResourceImpl instance = null;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static final MsgPrivacyResourceImpl getInstance() {
        if (instance == null) {
            instance = new MsgPrivacyResourceImpl();
        }
        return instance;
    }


    /** Who may send the user private messages, with the choices (PrivacyResp). */
    public final void queryPrivacy(LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/message/privacy/v50", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
                new MsgPrivacyResourceImpl$1(this, dialog, listener));
    }

    /** Stores the chosen private-message setting (MsgSwitchReq as JSON); the listener gets the response text. */
    public final void savePrivacy(MsgSwitchReq req, HttpUIExecuter.ExecuteResultListener listener) {
        Post post = new Post(Uris.buildRestURLForNewAPI("/message/privacy/save/v50", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
        post.setBody(JsonUtil.toJson(req));
        HttpUIExecuter.execute(post, new MsgPrivacyResourceImpl$2(this, listener));
    }
}
