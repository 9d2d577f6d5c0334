package torvafen.android.activity.me;

import android.view.View;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.thirdpartshare.ThirdPartyAccount;
import torvafen.android.libary.utils.thirdpartshare.WXShareManager;

class UserBindCardActivity$1 implements View.OnClickListener {
    final UserBindCardActivity activity;

    UserBindCardActivity$1(UserBindCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.wechatCheckBox.isChecked()) {
            final IWXAPI api = WXAPIFactory.createWXAPI(this.activity, ThirdPartyAccount.wechatAppId);
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            api.registerApp(ThirdPartyAccount.wechatAppId);
            if (api.isWXAppInstalled()) {
                api.sendReq(req);
                this.activity.loadingDialog.showDefaultLoading();
                // WXShareManager passes the login result to $6, which closes the loading and binds
                // the account on success.
                WXShareManager.getInstance().authCallback = new UserBindCardActivity$6(this.activity);
                return;
            }
            // Without WeChat installed only this toast shows, and no callback or loading is set.
            AlertUtil.showToast("未检测到微信，请先前往下载安装后再进行绑定");
        } else {
            UserBindCardActivity.bindAlipay();
        }
    }
}
