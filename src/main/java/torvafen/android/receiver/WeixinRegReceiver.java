/*
 * Registers the app with the WeChat SDK each time this receiver gets a broadcast, by creating an
 * IWXAPI for the configured WeChat app id and calling registerApp with that same id.
 */
package torvafen.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import torvafen.android.libary.utils.thirdpartshare.ThirdPartyAccount;

public class WeixinRegReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //将该app注册到微信
        String APP_ID = ThirdPartyAccount.wechatAppId;
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, APP_ID);
        wxApi.registerApp(APP_ID);
    }

}
