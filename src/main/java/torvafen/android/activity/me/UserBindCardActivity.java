/*
 * Lets the user pick WeChat or Alipay as the account for wallet withdrawal and bind the choice.
 * The two rows and two checkboxes work as a radio pair: each tap leaves one box checked and the
 * other cleared. For WeChat, the bind button starts WeChat's auth through its SDK, shows loading
 * and registers WechatAuthCallback on the shared WXShareManager. A successful auth code is passed
 * to bindWechatAccount, which posts it to the wallet bound endpoint. BindWechatResult then opens
 * the withdrawal screen on success and closes this one.
 */
package torvafen.android.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.torvafen.http.api.WalletResource;
import com.torvafen.http.api.WalletResultCallback;
import com.torvafen.http.model.BoundRequest;

import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.thirdpartshare.ThirdPartyAccount;
import torvafen.android.libary.utils.thirdpartshare.WXShareManager;
import com.tencent.mm.sdk.modelbase.BaseResp;
import android.content.Intent;

/**
 * 钱包金额提现绑定微信，支付宝页面
 */
public class UserBindCardActivity extends BaseActivity {
    View wechatPayView;
    CheckBox wechatCheckBox;
    View alipayView;
    CheckBox alipayCheckBox;
    private Button bindButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_wallet_bind_card);
        bindButton = (Button) this.findViewById(R.id.mBtnWalletBind);
        alipayView = this.findViewById(R.id.mWalletAlipay);
        wechatPayView = this.findViewById(R.id.mWalletWechatPay);
        wechatCheckBox = (CheckBox) this.findViewById(R.id.mWalletWechatPayCb);
        alipayCheckBox = (CheckBox) this.findViewById(R.id.mWalletAlipayCb);

        bindButton.setOnClickListener(new BindClickListener(this));
        wechatPayView.setOnClickListener(new WechatRowClickListener(this));
        alipayView.setOnClickListener(new AlipayRowClickListener(this));
        wechatCheckBox.setOnClickListener(new WechatCheckBoxClickListener(this));
        alipayCheckBox.setOnClickListener(new AlipayCheckBoxClickListener(this));

    }

    /**
     * Sends the WeChat auth code as uniqueKey, with platform TENPAY, to the wallet bound endpoint.
     * BindWechatResult handles the answer.
     */
    static void bindWechatAccount(UserBindCardActivity activity, String uniqueKey) {
        BoundRequest request = new BoundRequest();
        request.platform = "TENPAY";
        request.uniqueKey = uniqueKey;
        WalletResource resource = WalletResource.getInstance();
        BindWechatResult listener = new BindWechatResult(activity);
        LoadingDialog dialog = activity.loadingDialog;
        // The session key travels in the query string, and the BoundRequest goes as the JSON body.
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Post post = new Post(Uris.buildRestURL("/v1/wallet/req/bound/v43", query));
        post.setBody(JsonUtil.toJson(request));
        // The loading shows before the request, and WalletResultCallback receives the same dialog.
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(post, new WalletResultCallback(resource, dialog, listener));
    }

    static void bindAlipay() {
        // no action for this option
    }

    static class BindClickListener implements View.OnClickListener {
        final UserBindCardActivity activity;

        BindClickListener(UserBindCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Only the WeChat box is tested here. Every other state, including neither box
            // checked, takes the Alipay branch.
            if (this.activity.wechatCheckBox.isChecked()) {
                // The API object is created and registered with the app id on each tap.
                final IWXAPI api = WXAPIFactory.createWXAPI(this.activity, ThirdPartyAccount.wechatAppId);
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                api.registerApp(ThirdPartyAccount.wechatAppId);
                // Without the WeChat app installed, no request is sent and no callback is
                // registered; only a toast appears.
                if (api.isWXAppInstalled()) {
                    api.sendReq(req);
                    this.activity.loadingDialog.showDefaultLoading();
                    // WXShareManager passes the login result to WechatAuthCallback, which closes the
                    // loading and binds the account on success.
                    WXShareManager.getInstance().authCallback = new WechatAuthCallback(this.activity);
                    return;
                }
                AlertUtil.showToast("未检测到微信，请先前往下载安装后再进行绑定");
            } else {
                UserBindCardActivity.bindAlipay();
            }
        }
    }

    /**
     * Tapping the WeChat row selects it and clears the Alipay box. AlipayRowClickListener does the
     * reverse.
     */
    static class WechatRowClickListener implements View.OnClickListener {
        final UserBindCardActivity activity;

        WechatRowClickListener(UserBindCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            this.activity.wechatCheckBox.setChecked(true);
            this.activity.alipayCheckBox.setChecked(false);
        }
    }

    static class AlipayRowClickListener implements View.OnClickListener {
        final UserBindCardActivity activity;

        AlipayRowClickListener(UserBindCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            this.activity.wechatCheckBox.setChecked(false);
            this.activity.alipayCheckBox.setChecked(true);
        }
    }

    /**
     * A checkbox toggles itself before this listener runs. Forcing it back to true means a tap on
     * the already-checked box leaves it checked instead of clearing both boxes.
     */
    static class WechatCheckBoxClickListener implements View.OnClickListener {
        final UserBindCardActivity activity;

        WechatCheckBoxClickListener(UserBindCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            this.activity.wechatCheckBox.setChecked(true);
            this.activity.alipayCheckBox.setChecked(false);
        }
    }

    /**
     * Same as the WeChat box listener, with the two boxes swapped.
     */
    static class AlipayCheckBoxClickListener implements View.OnClickListener {
        final UserBindCardActivity activity;

        AlipayCheckBoxClickListener(UserBindCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            this.activity.wechatCheckBox.setChecked(false);
            this.activity.alipayCheckBox.setChecked(true);
        }
    }

    static class WechatAuthCallback implements WXShareManager.OnAuthCallback {
        final UserBindCardActivity activity;

        WechatAuthCallback(UserBindCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onAuthResult(BaseResp resp) {
            // Loading closes for every response, including a cancel or denial. Only errCode 0 with
            // a SendAuth.Resp goes on to bind; any other result ends silently.
            this.activity.loadingDialog.dismissLoading();
            if (resp != null && resp.errCode == 0 && resp instanceof SendAuth.Resp) {
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                // The code from WeChat's auth response is what the server receives as uniqueKey.
                UserBindCardActivity.bindWechatAccount(this.activity, authResp.code);
            }
        }
    }

    static class BindWechatResult implements HttpUIExecuter.ExecuteResultListener {
        final UserBindCardActivity activity;

        BindWechatResult(UserBindCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onHttpResult(boolean ok, Object result) {
            // Closes the loading that bindWechatAccount showed. On failure the screen stays open,
            // and this listener shows no message.
            this.activity.loadingDialog.dismissLoading();
            if (ok) {
                AlertUtil.showToast("您的微信帐号绑定成功");
                Intent intent = new Intent(this.activity, WalletEnchashmentActivity.class);
                // finish takes this screen off the back stack, so pressing back on the withdrawal
                // screen does not return here.
                this.activity.startActivity(intent);
                this.activity.finish();
            }
        }
    }
}
