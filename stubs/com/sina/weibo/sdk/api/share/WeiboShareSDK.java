// Stand-in for Weibo and its share SDK (the Weibo app and SDK can't be had). Like Weibo, it answers
// a share by sending the app an intent with action WBConstants.ACTION_WEIBO_RESPONSE and the result
// in the extras; handleWeiboResponse reads it back. A share with content answers OK, else failure.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.constant.WBConstants;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return true;
            }

            @Override
            public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
                boolean ok = request.multiMessage != null
                        && (request.multiMessage.textObject != null || request.multiMessage.mediaObject != null);
                Intent intent = new Intent(WBConstants.ACTION_WEIBO_RESPONSE).setPackage(context.getPackageName())
                        .putExtra("_weibo_resp_errcode", ok ? WBConstants.ErrorCode.ERR_OK : WBConstants.ErrorCode.ERR_FAIL)
                        .putExtra("_weibo_transaction", request.transaction)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (RuntimeException e) {
                    return false;
                }
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra("_weibo_resp_errcode")) {
                    return false;
                }
                BaseResponse resp = new BaseResponse();
                resp.errCode = intent.getIntExtra("_weibo_resp_errcode", WBConstants.ErrorCode.ERR_FAIL);
                resp.transaction = intent.getStringExtra("_weibo_transaction");
                handler.onResponse(resp);
                return true;
            }
        };
    }
}
