package torvafen.android.modules;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.thirdpartshare.WXShareManager;

public class BLModule$5 implements WXShareManager.OnAuthCallback {
    final BLModule module;

    public BLModule$5(BLModule module) {
        this.module = module;
    }

    @Override
    public final void onAuthResult(BaseResp baseResp) {
        // Only a successful SendAuth response continues. Any other result is dropped without a
        // message.
        if (baseResp != null && baseResp.errCode == 0 && (baseResp instanceof SendAuth.Resp)) {
            // The current session key goes into the query and the auth code is the request body.
            Post post = new Post(Uris.buildRestURLForNewAPI("/user/register/attach/wechat", String.format(Locale.CHINA,
                    "sessionKey=%s", new Object[] { Uris.getSessionKey() })));
            post.setBody(((SendAuth.Resp) baseResp).code);
            HttpUIExecuter.execute(post, new BLModule$6(this.module));
        }
    }
}
