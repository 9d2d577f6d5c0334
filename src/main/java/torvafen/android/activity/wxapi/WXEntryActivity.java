package torvafen.android.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import torvafen.android.libary.utils.thirdpartshare.ThirdPartyAccount;
import torvafen.android.libary.utils.thirdpartshare.WXShareManager;

/**
 * WeChat's answer to a sign-in or a share: hands a sign-in to WXShareManager's auth listener and a
 * share's outcome to its share listener, then closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ThirdPartyAccount.wechatAppId);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            WXShareManager.getInstance().notifyAuthResult(resp);
        } else if (resp instanceof SendMessageToWX.Resp) {
            WXShareManager.getInstance().notifyShareResult(resp.errCode == BaseResp.ErrCode.ERR_OK);
        }
        finish();
    }
}
