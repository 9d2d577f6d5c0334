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

        // The rows and boxes make WeChat and Alipay a pick-one pair. The bind button acts on
        // whichever is checked.
        bindButton.setOnClickListener(new UserBindCardActivity$1(this));
        wechatPayView.setOnClickListener(new UserBindCardActivity$2(this));
        alipayView.setOnClickListener(new UserBindCardActivity$3(this));
        wechatCheckBox.setOnClickListener(new UserBindCardActivity$4(this));
        alipayCheckBox.setOnClickListener(new UserBindCardActivity$5(this));

    }

    /**
     * Sends the WeChat auth code as uniqueKey, with platform TENPAY, to the wallet bound endpoint.
     * $7 handles the answer.
     */
    static void bindWechatAccount(UserBindCardActivity activity, String uniqueKey) {
        BoundRequest request = new BoundRequest();
        request.platform = "TENPAY";
        request.uniqueKey = uniqueKey;
        WalletResource resource = WalletResource.getInstance();
        UserBindCardActivity$7 listener = new UserBindCardActivity$7(activity);
        LoadingDialog dialog = activity.loadingDialog;
        // The session key goes in the query string. Locale.CHINA fixes the formatting locale.
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Post post = new Post(Uris.buildRestURL("/v1/wallet/req/bound/v43", query));
        post.setBody(JsonUtil.toJson(request));
        // The loading shows before the request, and WalletResultCallback receives the same dialog.
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(post, new WalletResultCallback(resource, dialog, listener));
    }

    /**
     * Chosen when WeChat is not checked, and does nothing.
     */
    static void bindAlipay() {
        // no action for this option
    }
}
