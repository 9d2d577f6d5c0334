package torvafen.android.activity.me;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import torvafen.android.libary.utils.thirdpartshare.WXShareManager;

class UserBindCardActivity$6 implements WXShareManager.OnAuthCallback {
    final UserBindCardActivity activity;

    UserBindCardActivity$6(UserBindCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAuthResult(BaseResp resp) {
        // The loading closes on every result. Only a SendAuth response with errCode 0 goes on to
        // bind with its code, while cancel or error just stops.
        this.activity.loadingDialog.dismissLoading();
        if (resp != null && resp.errCode == 0 && resp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            UserBindCardActivity.bindWechatAccount(this.activity, authResp.code);
        }
    }
}
